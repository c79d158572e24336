package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.PlotSettings;
import de.torrino.dxf.file.Viewport;

import unnamed.BoundingBox;
import unnamed.LayerSource;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.SpaceType;

/**
 * A paper space {@link SpatialEntity} type.
 */
public final class OpenPathEntity extends SpatialEntity {

    /**
     * Constructs a spatial entity.
     */
    public OpenPathEntity(
            String blockName,
            LayerSource parent,
            SpatialHandler entity,
            SpaceType spaceType,
            PlotSettings settings) {
        // A paper space entity passes no clipping viewport to the base class, only its plot
        // settings.
        super(
                blockName,
                parent,
                entity,
                spaceType,
                null,
                settings);
    }

    @Override
    protected final void ensureBounds() {
        // Bounds are computed lazily, once.
        if (this.extent == null) {
            super.ensureBounds();
            if (this.extent.isValid()) {
                final Point3 min = this.extent.getMin();
                final Point3 max = this.extent.getMax();
                // Paper space is flat, so bounds with any z are rebuilt at z=0 from the two
                // corners. Min (1,2,5) and max (4,6,9) become (1,2,0) and (4,6,0).
                if ((min.getZ() != 0D) || (max.getZ() != 0D)) {
                    // in 2D! set Z=0
                    this.extent = new BoundingBox();
                    this.extent.include(new Point33(min.getX(), min.getY(), 0d));
                    this.extent.include(new Point33(max.getX(), max.getY(), 0d));
                }
            }
        }
    }

    @Override
    public final boolean isPaperSpace() {
        return true;
    }

    /**
     * @return {@code null}
     */
    @Override
    public final Viewport getExtents() {
        // Paper space entities have no viewport extents.
        return null;
    }
}
