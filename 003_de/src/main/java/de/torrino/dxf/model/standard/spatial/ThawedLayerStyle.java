package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import java.awt.Color;

import unnamed.LayerStyle2;

/**
 * Layer style which treats all layers as visible (thawed).
 */
final class ThawedLayerStyle extends LayerStyle2 {
    /**
     * Constructor.
     *
     * @param entity the space this style is created for (unused)
     * @param aColor the color
     */
    ThawedLayerStyle(SpatialEntity entity, Color aColor) {
        // The space argument is not stored; only the color is used.
        super(aColor);
    }

    /**
     * Returns the visibility of a layer.
     *
     * @param layer the layer to query
     * @return always <code>Visibility.OnThawed</code>
     */
    @Override
    public final Visibility resolve(LayerState layer) {
        // Every layer is reported as thawed, whatever its state, so no layer is hidden.
        return Visibility.OnThawed;
    }

}
