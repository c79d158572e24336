/*
 * A color style built from a background color whose layer test accepts every layer, used for
 * whole-model preview images.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

import unnamed.ColorStyle;

final class AllLayersFilter extends ColorStyle {
    AllLayersFilter(PresetView modelViewEntry, Color ef) {
        super(ef);
    }

    @Override
    public final boolean accepts(DxfLAYER layer) {
        // all layers are visible
        return true;
    }

}
