/*
 * Wraps another spatial node so that callers see one fixed extent, while rendering, hit testing,
 * styling, layer, color, linetype, lineweight and state-stack work all go to the wrapped node.
 * Only getBounds, getChildren and the no-argument isVisible answer on their own; every other
 * method forwards its arguments unchanged. The style and extrusion methods may hand back a
 * different node. That node then replaces the wrapped one, and the wrapper itself is returned, so
 * references to the wrapper stay valid and keep the same extent.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.CollectionHelper;
import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.ProgressListener;
import unnamed.PropertyResolver;
import unnamed.Vector3;
import unnamed.VisibilityMode;

/**
 * A spatial node that delegates everything to another node,
 * but reports its own fixed extents.
 */
public final class DelegatingSpatial implements BoundsSource, SpatialNode {
    /**
     * Not final because withStyle, withStyleAndExtra and extrude store whatever node the delegate
     * returns. The constructor does not check it for null, and a null delegate throws
     * NullPointerException on the first forwarded call.
     */
    private SpatialNode delegate;
    /**
     * Fixed at construction and returned by getBounds. No forwarding method changes it, including
     * setTransform and extrude, so it can differ from the delegate's own bounds after those calls.
     */
    private final Bounds extent;
    public DelegatingSpatial(final SpatialNode delegate, final Bounds extent) {
        this.delegate = delegate;
        this.extent=extent;
    }

    @Override
    public final void render(final ColorStyleBase style, final StateStack stateStack, final EntityAttributes source) {
        // Forwards to the delegate's draw method rather than render, with the same style, state
        // stack and attributes.
        delegate.draw(style, stateStack, source);
    }

    @Override
    public final void renderRange(final ColorStyleBase style, final StateStack stateStack, final EntityAttributes source, final int firstLine, final int lastLine) {
        delegate.renderRange(style, stateStack, source, firstLine, lastLine);
    }
    @Override
    public final void renderWith(final ColorStyleBase colorStyleBase, final StateStack stateStack, final EntityAttributes attributes, final ProgressListener progressListener) {
        delegate.renderWith(colorStyleBase, stateStack, attributes, progressListener);
    }
    @Override
    public final boolean isVisible(final ColorStyleBase style, final DxfLAYER contextLayer) {
        return delegate.isVisible(style, contextLayer);
    }
    @Override
    public final int collectBounds(final ColorStyleBase style, final CurveSink extentCollector, final Transform2 worldMatrix, final DxfLAYER contextLayer, final boolean evenIfInvisible) {
        // The count comes from the delegate alone, and the fixed extent is never added to the
        // collector, so the gathered extents are the delegate's.
        return delegate.collectBounds(style, extentCollector, worldMatrix, contextLayer, evenIfInvisible);
    }
    @Override
    public final LayerGroup hitTest(final Rectangle2D worldRect, final ColorStyleBase style, final SpatialFactory factory, final DxfLAYER contextLayer) {
        return delegate.hitTest(worldRect, style, factory, contextLayer);
    }
    @Override
    public final BoundingBox computeBounds(final Transform2 matrix, final DxfLAYER contextLayer) {
        // Computed bounds come from the delegate and can differ from the fixed extent that
        // getBounds reports.
        return delegate.computeBounds(matrix, contextLayer);
    }
    @Override
    public final BoundingBox boundsOf(final DxfLAYER contextLayer) {
        return delegate.boundsOf(contextLayer);
    }
    @Override
    public final SpatialNode withStyle(final Transform2 matrix, final DxfLAYER contextLayer, final LineTypeStyle lineTypeStyle, final LineStyleContext styleContext) {
        // The delegate may return a new node. Storing it aims later calls at the styled node, and
        // returning this rather than that node keeps the wrapper and its extent in the tree.
        delegate = delegate.withStyle(matrix, contextLayer, lineTypeStyle, styleContext);
        return this;
    }
    @Override
    public final SpatialNode withStyleAndExtra(final Transform2 matrix, final DxfLAYER contextLayer, final LineTypeStyle lineTypeStyle, final LineStyleContext styleContext, final LineWeightSpec lineWeightSpec) {
        // Same replacement as withStyle, with the lineweight spec passed through.
        delegate = delegate.withStyleAndExtra(matrix, contextLayer, lineTypeStyle, styleContext, lineWeightSpec);
        return this;
    }
    @Override
    public final boolean accepts(final Transform2 matrix, final DxfLAYER contextLayer, final LineWeightSpec lineWeightSpec) {
        return delegate.accepts(matrix, contextLayer, lineWeightSpec);
    }

    @Override
    public final SpatialNode extrude(final double v, final Vector3 vector3) {
        // Extrusion also replaces the delegate, yet the stored extent stays as constructed.
        delegate = delegate.extrude(v, vector3);
        return this;
    }
    @Override
    public final void setTransform(final Transform2 matrix) {
        // The transform goes to the delegate only; the fixed extent is not transformed with it.
        delegate.setTransform(matrix);
    }
    @Override
    public final LayerGroup pickSelection(final ColorStyleBase style, final Bounded bounded, final DxfLAYER contextLayer) {
        return delegate.pickSelection(style, bounded, contextLayer);
    }
    @Override
    public final void collectEntities(final Transform2 matrix, final Collection entries) {
        delegate.collectEntities(matrix, entries);
    }
    @Override
    public final void setLayer(final DxfLAYER dxfLAYER) {
        delegate.setLayer(dxfLAYER);
    }
    @Override
    public final DxfLAYER getLayer() {
        return delegate.getLayer();
    }
    @Override
    public final DxfLAYER resolveLayer(final DxfLAYER contextLayer) {
        return delegate.resolveLayer(contextLayer);
    }
    @Override
    public final void setColor(final Color2 color2) {
        delegate.setColor(color2);
    }
    @Override
    public final Color2 getColor() {
        return delegate.getColor();
    }
    @Override
    public final Color2 resolveColorWithMode(final VisibilityMode visibilityMode, final Color2 contextColor, final DxfLAYER contextLayer) {
        return delegate.resolveColorWithMode(visibilityMode, contextColor, contextLayer);
    }
    @Override
    public final Color2 resolveColor(final Color2 contextColor, final DxfLAYER contextLayer) {
        return delegate.resolveColor(contextColor, contextLayer);
    }
    @Override
    public final void setLinetype(final LineTypeStyle lineTypeStyle) {
        delegate.setLinetype(lineTypeStyle);
    }
    @Override
    public final LineTypeStyle getLinetype() {
        return delegate.getLinetype();
    }
    @Override
    public final void setLineweight(final short i) {
        delegate.setLineweight(i);
    }
    @Override
    public final short getLineweight() {
        return delegate.getLineweight();
    }
    @Override
    public final short resolveLineweight(final short i, final DxfLAYER contextLayer) {
        return delegate.resolveLineweight(i, contextLayer);
    }
    @Override
    public final LineTypeStyle resolveLinetype(final LineTypeStyle lineTypeStyle, final DxfLAYER contextLayer) {
        return delegate.resolveLinetype(lineTypeStyle, contextLayer);
    }

    @Override
    public final void setData(final Object data) {
        delegate.setData(data);
    }
    @Override
    public final Object getData() {
        return delegate.getData();
    }
    @Override
    public final void copyFrom(final PropertyResolver propertyResolver) {
        delegate.copyFrom(propertyResolver);
    }
    @Override
    public final Bounds getBounds() {
        // Returns the constructor's extent object itself, not the delegate's bounds.
        return extent;
    }
    @Override
    public final Iterable getChildren() {
        // A new one-element list is built on each call from the current delegate, so it reflects
        // any replacement made by withStyle, withStyleAndExtra or extrude.
        return CollectionHelper.asList(new SpatialNode[]{delegate});
    }
    @Override
    public final boolean isVisible(){
        // Always true for the wrapper itself; the two-argument isVisible still asks the delegate.
        return true;
    }

    @Override
    public final Transform2 transform(final Transform2 matrix) {
        return delegate.transform(matrix);
    }
    @Override
    public final StateStack derive(final StateStack stateStack) {
        return delegate.derive(stateStack);
    }

    @Override
    public final void merge(final StateStack childState, final StateStack kid1State) {
        delegate.merge(childState, kid1State);
    }
    @Override
    public final Bounds combine(final PropertyResolver[] kidExtents, final DxfLAYER contextLayer) {
        return delegate.combine(kidExtents, contextLayer);
    }

    @Override
    public final DxfObjectBase getBlock() {
        return delegate.getBlock();
    }
    @Override
    public final DxfLAYER mapLayer(final DxfLAYER layer) {
        return delegate.mapLayer(layer);
    }
    @Override
    public final ColorStyleBase wrapContext(final ColorStyleBase style) {
        return delegate.wrapContext(style);
    }
}
