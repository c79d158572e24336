package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.CollectionUtils;
import unnamed.CurveSink;
import unnamed.LayerStyle;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * A type of entity that switches between two entities (branches) based on the current "fill mode"
 */
public final class FillModeSelector extends AbstractSpatialEntity {
    /**
     * Child drawn if the current fill mode is "true"
     */
    private final SpatialHandler filledBranch;
    /**
     * Child drawn if the current fill mode is "false"
     */
    private final SpatialHandler outlineBranch;
    /**
     * Fill mode used if the style context does not define one
     */
    private final boolean fillMode;


///////////////////
// Constructors

    public FillModeSelector(SpatialHandler filledBranch, SpatialHandler outlineBranch, boolean filledVisible) {
        this.filledBranch = filledBranch;
        this.outlineBranch = outlineBranch;
        this.fillMode = filledVisible;
    }

/////////////////////
// AbstractSpatialEntity stuff

    @Override
    protected final boolean isClippingEnabled() {
        return false;
    }


/////////////////////
// SpatialEntity stuff


    // drawing

    /**
     * Renders the branch selected by the current fill mode.
     *
     * @param ctx      the style context
     * @param renderer the renderer to be used to draw shapes
     * @param source   parameters to be used when converting shapes
     */
    @Override
    public final void renderEntity(StyleContext2 ctx, TransformingVisitor renderer, LayerStyle source) {
        // The context's "Draw.FillMode" property decides which branch is used. The value given at
        // construction is only the fallback when the context does not define it.
        if (ctx.getBooleanProperty("Draw.FillMode", this.fillMode)) {
            this.filledBranch.renderEntity(ctx, renderer, source);
        } else {
            this.outlineBranch.renderEntity(ctx, renderer, source);
        }
    }

    @Override
    public final void renderEntityWithStyle(StyleContext2 ctx, TransformingVisitor renderer, LayerStyle source, DrawContext style) {
        // result is not needed here
        renderer.getTransform();
        // Branch selection here is the same as in renderEntity, so styled and plain rendering
        // always pick the same child.
        if (ctx.getBooleanProperty("Draw.FillMode", this.fillMode)) {
            this.filledBranch.renderEntityWithStyle(ctx, renderer, source, style);
        } else {
            this.outlineBranch.renderEntityWithStyle(ctx, renderer, source, style);
        }
    }

    @Override
    public final boolean isVisibleEntity(StyleContext2 ctx, DxfLAYER layer) {
        // Visibility follows the same branch choice as rendering, so the answer matches what would
        // actually be drawn.
        return ctx.getBooleanProperty("Draw.FillMode", this.fillMode)
                ? this.filledBranch.isVisibleEntity(ctx, layer)
                : this.outlineBranch.isVisibleEntity(ctx, layer);
    }

    @Override
    public final int countVisible(StyleContext2 ctx, CurveSink renderer, Transform2 transform, DxfLAYER parentLayer, boolean showInvisible) {
        // The count does not depend on the fill mode. It takes the larger of both branches, giving
        // an upper bound for whichever branch ends up rendered; branches counting 3 and 5 give 5.
        return Math.max(
                this.filledBranch.countVisible(ctx, renderer, transform, parentLayer, showInvisible),
                this.outlineBranch.countVisible(ctx, renderer, transform, parentLayer, showInvisible)
        );
    }

    @Override
    public final SpatialHandler withScale(double n, Vector3 scale, SpatialEntityFactory spatialEntityFactory) {
        // Both branches are scaled into a new selector that keeps the same fallback fill mode.
        return new FillModeSelector(
                this.filledBranch.withScale(n, scale, spatialEntityFactory),
                this.outlineBranch.withScale(n, scale, spatialEntityFactory),
                this.fillMode);
    }

    @Override
    public final void setTransform(Transform2 transform) {
        // Both branches get the transform, so switching the fill mode later still draws at the
        // same place.
        this.filledBranch.setTransform(transform);
        this.outlineBranch.setTransform(transform);
    }

    @Override
    public final Iterable getChildren() {
        // Children are listed outline branch first, then filled branch.
        return CollectionUtils.listOf(new SpatialHandler[]{this.outlineBranch, this.filledBranch});
    }

    @Override
    public final boolean isByBlock() {
        return true;
    }

    @Override
    public final void setEnabled(boolean flag) {
    }

    @Override
    public final DxfLayerGroup findEntityAt(StyleContext2 ctx, ClippableVisitor visitor, DxfLAYER currentLayer) {
        return super.findEntityAt(ctx, visitor, currentLayer);
    }

    @Override
    public final void setLayer(DxfLAYER layer) {
        // Layer, color and line type are set on this entity and on both branches, so either branch
        // carries the same style when drawn.
        super.setLayer(layer);
        this.filledBranch.setLayer(layer);
        this.outlineBranch.setLayer(layer);
    }

    @Override
    public final void setColor(Color2 color) {
        super.setColor(color);
        this.filledBranch.setColor(color);
        this.outlineBranch.setColor(color);
    }

    @Override
    public final void setLineType(LineTypeDefinition2 lineType) {
        super.setLineType(lineType);
        this.filledBranch.setLineType(lineType);
        this.outlineBranch.setLineType(lineType);
    }
}
