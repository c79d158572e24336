/*
 * Spatial entity built for one indexed item of a spatial view: it passes layer, source, content
 * and space type to the superclass, then uses its index as the inherited handle and its bounding
 * box as the inherited extent.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.file.PlotSettings;
import de.torrino.dxf.file.Viewport;
import de.torrino.dxf.model.standard.spatial.SpatialEntity;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;

import unnamed.BoundingBox;
import unnamed.LayerSource;
import unnamed.SpaceType;

final class SpatialItem extends SpatialEntity {

    SpatialItem(SpatialView spatial, String layer, LayerSource src, SpatialHandler content,
            SpaceType source, Viewport viewport,
            PlotSettings plot,
            int index, BoundingBox bbox) {
        super(layer, src, content, source, null, null);
        this.index = index;
        this.layerInfo = bbox;
        handle = this.index;
        extent = layerInfo;
    }

    @Override
    public final boolean isPaperSpace() {
        // This item always reports itself as model space.
        return false;
    }

    private int index;
    private BoundingBox layerInfo;

}
