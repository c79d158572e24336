package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.BlockRecord;
import de.torrino.dxf.file.PlotSettings;

import unnamed.BoundingBox;
import unnamed.LayoutInfo;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.SpaceType;

/**
 * An open spatial entity without block record.
 *
 */
public final class SegmentEntity extends SpatialEntity2 {

    public SegmentEntity(
            final String handle,
            final LayoutInfo layout,
            final SpatialNode layer,
            final SpaceType space,
            final PlotSettings plotSettings) {
        // Passes null for block record and plot settings; getBlockRecord likewise returns null.
        super(handle, layout, layer, space, null, null);
    }

    /**
     * Make sure that the geometry exists.
     * <p>
     * If the geometry is flat but lies off the z = 0 plane, it is
     * replaced by its projection onto that plane.
     * </p>
     */
    @Override
    protected final void ensureGeometry() {
        // Computed only once; later calls keep the existing geometry.
        if (geometry == null) {
            super.ensureGeometry();
            if (geometry.isFlat()) {
                final Point33 min = geometry.getMin();
                final Point33 max = geometry.getMax();
                // E.g. a flat box from (1, 2, 5) to (3, 4, 5) becomes a box spanning the 2D
                // corners (1, 2) and (3, 4).
                if (min.z != 0 || max.z != 0) {
                    geometry = new BoundingBox();
                    geometry.add(new Point22(min.x, min.y));
                    geometry.add(new Point22(max.x, max.y));
                }
            }
        }
    }

    @Override
    public final boolean isOpen() {
        return true;
    }

    @Override
    public final BlockRecord getBlockRecord() {
        return null;
    }

}
