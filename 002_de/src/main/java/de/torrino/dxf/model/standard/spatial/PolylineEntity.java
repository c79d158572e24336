/*
 * An entity whose isOpen always returns false. The handle, layout, layer, space, block record and
 * plot settings all go unchanged to SpatialEntity2.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.BlockRecord;
import de.torrino.dxf.file.PlotSettings;

import unnamed.LayoutInfo;
import unnamed.SpaceType;

/**
 * Class PolylineEntity represents a spatial entity which is not open.
 *
 */
public final class PolylineEntity extends SpatialEntity2 {

    public PolylineEntity(
            final String handle,
            final LayoutInfo layout,
            final SpatialNode layer,
            final SpaceType space,
            final BlockRecord format,
            final PlotSettings plotSettings) {
        super(handle, layout, layer, space, format, plotSettings);
    }

    @Override
    public final boolean isOpen() {
        return false;
    }

}
