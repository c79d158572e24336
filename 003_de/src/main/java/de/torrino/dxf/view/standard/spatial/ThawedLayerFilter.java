/*
 * Layer style built on a background colour that reports every layer as thawed, whatever state it
 * is given.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import java.awt.Color;

import unnamed.LayerStyle2;

final class ThawedLayerFilter extends LayerStyle2 {

    ThawedLayerFilter(PresetView item, Color bk) {
        super(bk);
    }

    @Override
    public final Visibility resolve(LayerState state) {
        return Visibility.OnThawed;
    }

}
