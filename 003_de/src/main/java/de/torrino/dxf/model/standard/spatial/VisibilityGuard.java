package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;

import unnamed.CurveSink;
import unnamed.LayerStyle;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform2;

/**
 * An entity group that skips its content while it is clipped.
 */
public final class VisibilityGuard extends EntityGroup {

    /**
     * Constructs a transforming entity group that is placed at the given position relative to its parent.
     *
     * @param position the position of the group relative to its parent
     * @param size     the estimated size
     */
    public VisibilityGuard(Transform2 position, int size) {
        // The position is relative to the parent; size is only an estimate of the number of
        // children.
        super(position, size);
    }


/////////////////////
// SpatialEntity stuff

    @Override
    public final void renderEntity(StyleContext2 ctx, TransformingVisitor renderer, LayerStyle source) {
        // render only if not clipped
        if (resolveVisibility(ctx.getFilter(), ctx, source.getLayer()).isVisible()) {
            // A clipped group skips all of its children. Every render entry point below applies
            // the same test.
            super.renderEntity(ctx, renderer, source);
        }
    }

    @Override
    public final void renderEntityWithStyle(StyleContext2 ctx, TransformingVisitor renderer, LayerStyle overrideSource, DrawContext contextStyle) {
        // render only if not clipped
        if (resolveVisibility(ctx.getFilter(), ctx, overrideSource.getLayer()).isVisible()) {
            super.renderEntityWithStyle(ctx, renderer, overrideSource, contextStyle);
        }
    }

    @Override
    public final void renderEntityAt(StyleContext2 ctx, TransformingVisitor renderer, LayerStyle source, int index, int flattening) {
        // render only if not clipped
        if (resolveVisibility(ctx.getFilter(), ctx, source.getLayer()).isVisible()) {
            super.renderEntityAt(ctx, renderer, source, index, flattening);
        }
    }

    @Override
    public final void renderEntityWith(StyleContext2 ctx, TransformingVisitor renderer, LayerStyle source, ProgressListener monitor) {
        // render only if not clipped
        if (resolveVisibility(ctx.getFilter(), ctx, source.getLayer()).isVisible()) {
            super.renderEntityWith(ctx, renderer, source, monitor);
        }
    }

    @Override
    public final int countVisible(StyleContext2 ctx, CurveSink renderer, Transform2 currentTransform, DxfLAYER parentLayer, boolean showInvisible) {
        // Clipped content is left out of the count only when showInvisible is set. Otherwise the
        // children are counted even while clipped.
        if (showInvisible && !resolveVisibility(ctx.getFilter(), ctx, parentLayer).isVisible()) {
            return 0;
        }
        return super.countVisible(ctx, renderer, currentTransform, parentLayer, showInvisible);
    }

    @Override
    public final DxfLayerGroup findEntityAt(StyleContext2 ctx, ClippableVisitor b, DxfLAYER currentLayer) {
        // A clipped group yields null, so a hit test never finds any of its children.
        return !resolveVisibility(ctx.getFilter(), ctx, currentLayer).isVisible()
                ? null
                : super.findEntityAt(ctx, b, currentLayer);
    }

    /**
     * Creates an instance of this type.
     *
     * @param size the estimated size for the group
     * @return a new instance of this type
     */
    @Override
    protected final EntityGroup createInstance(int size) {
        // Instances created here start at the identity transform; this group's position is not
        // carried over.
        return new VisibilityGuard(
                Transform2.IDENTITY,
                size);
    }
}
