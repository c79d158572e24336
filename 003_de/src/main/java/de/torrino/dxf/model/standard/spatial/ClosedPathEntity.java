/*
 * Model-space variant of SpatialEntity that passes every constructor argument, including the
 * clipping viewport, straight to the base class.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.PlotSettings;
import de.torrino.dxf.file.Viewport;

import unnamed.LayerSource;
import unnamed.SpaceType;

/**
 * A model space {@link SpatialEntity} type.
 */
public final class ClosedPathEntity extends SpatialEntity {

    /**
     * Constructs a model space entity.
     */
    public ClosedPathEntity(
            String blockName,
            LayerSource parent,
            SpatialHandler entity,
            SpaceType spaceType,
            Viewport clipper,
            PlotSettings settings) {
        super(
                blockName,
                parent,
                entity,
                spaceType,
                clipper,
                settings);
    }

    /**
     * Always false, so code that branches on isPaperSpace treats this entity as model space.
     */
    @Override
    public final boolean isPaperSpace() {
        return false;
    }
}
