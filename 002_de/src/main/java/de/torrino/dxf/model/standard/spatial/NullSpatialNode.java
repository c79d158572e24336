/*
 * Stands for a node with nothing to draw. Every drawing and mutating method does nothing, and
 * queries give neutral answers. Resolving and transforming return this same instance, so the
 * shared SpatialNode.NULL_NODE stays itself when a tree is rebuilt. The property resolvers return
 * the inherited value unchanged, which lets a parent's layer, color, linetype and lineweight reach
 * callers as they were.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.ColorStyleBase;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.ProgressListener;
import unnamed.PropertyResolver;
import unnamed.Vector3;
import unnamed.VisibilityMode;

final class NullSpatialNode implements SpatialNode {
    @Override
    public final void draw(ColorStyleBase colorSelection, StateStack stateStack, EntityAttributes attributeStack) {
    }

    @Override
    public final void renderFirst(ColorStyleBase colorSelection, StateStack stateStack, EntityAttributes attributeStack,
        int stencilId, int result) {
    }

    @Override
    public final void renderWithContext(ColorStyleBase colorSelection, StateStack stateStack, EntityAttributes attributeStack,
        ProgressListener range) {
    }

    @Override
    public final int extendBounds(ColorStyleBase colorSelection, CurveSink renderer, Transform2 paintMatrix, DxfLAYER baseLayer, boolean complete) {
        // Adds nothing to any bounds and reports 0.
        return 0;
    }

    @Override
    public final DxfLayerGroup renderArea(Rectangle2D area, ColorStyleBase colorSelection, SpatialFactory flattener, DxfLAYER baseLayer) {
        // Returns null instead of an empty group, and renderTo does the same, so callers have to
        // check for it.
        return null;
    }

    @Override
    public final BoundingBox computeGeometry(Transform2 ocsToDcs, DxfLAYER baseLayer) {
        // A new empty box is made on each call, here and in computeDefaultGeometry, instead of
        // sharing one.
        return new BoundingBox();
    }

    @Override
    public final BoundingBox computeDefaultGeometry(DxfLAYER baseLayer) {
        return new BoundingBox();
    }

    @Override
    public final boolean hasContent(ColorStyleBase colorSelection, DxfLAYER baseLayer) {
        // Reports no content for any color selection or layer, so callers can skip this node.
        return false;
    }

    @Override
    public final SpatialNode resolve(Transform2 base, DxfLAYER baseLayer, LineTypeDefinition2 linetype, SpatialCache factory) {
        // Returns itself instead of a resolved copy, as resolveWithClip and transformed(double,
        // Vector3) also do.
        return this;
    }

    @Override
    public final SpatialNode resolveWithClip(Transform2 base, DxfLAYER baseLayer, LineTypeDefinition2 linetype, SpatialCache factory, LineWeightSpec culler) {
        return this;
    }

    @Override
    public final boolean isCulled(Transform2 ocsTransform, DxfLAYER baseLayer, LineWeightSpec culler) {
        // Never reported as culled; drawing it already does nothing.
        return false;
    }

    @Override
    public final SpatialNode transformed(double thickness_scale, Vector3 creator) {
        return this;
    }

    @Override
    public final void applyTransform(Transform2 transform) {
    }

    @Override
    public final DxfLayerGroup renderTo(ColorStyleBase colorSelection, Bounded bounds, DxfLAYER baseLayer) {
        return null;
    }

    @Override
    public final void collectInto(Transform2 get, Collection c) {
    }

    @Override
    public final Iterable getChildren() {
        // Returns null rather than an empty Iterable, so code walking the children has to test for
        // it.
        return null;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final Transform2 transformed(Transform2 matrix4) {
        // Returns the identity matrix whatever matrix4 holds.
        return Transform2.IDENTITY;
    }

    @Override
    public final DxfLAYER mapLayer(DxfLAYER baseLayer) {
        // The base layer comes back unchanged, as it does from resolveLayer, because the node has
        // no layer of its own.
        return baseLayer;
    }

    @Override
    public final ColorStyleBase transformSource(ColorStyleBase colorSelection) {
        return colorSelection;
    }

    @Override
    public final StateStack wrapTarget(StateStack stateStack) {
        return stateStack;
    }

    @Override
    public final void connect(StateStack renderer, StateStack stateStack) {
    }

    @Override
    public final void setLayer(DxfLAYER layer) {
    }

    @Override
    public final DxfLAYER getLayer() {
        // The node keeps no layer, color or data: these getters return null and the matching
        // setters discard what they are given.
        return null;
    }

    @Override
    public final DxfLAYER resolveLayer(DxfLAYER baseLayer) {
        return baseLayer;
    }

    @Override
    public final Color2 getColor() {
        return null;
    }

    @Override
    public final Color2 resolveColorWithMode(VisibilityMode visibility, Color2 color, DxfLAYER layer) {
        // Returns the given color unchanged; visibility and layer are ignored.
        return color;
    }

    @Override
    public final void setColor(Color2 color) {
    }

    @Override
    public final Color2 resolveColor(Color2 baseValue, DxfLAYER baseLayer) {
        return baseValue;
    }

    @Override
    public final void setLinetype(LineTypeDefinition2 linetype) {
    }

    @Override
    public final LineTypeDefinition2 getLinetype() {
        // Reports CONTINUOUS instead of null, unlike the layer and color getters.
        return LineTypeDefinition2.CONTINUOUS;
    }

    @Override
    public final LineTypeDefinition2 resolveLinetype(LineTypeDefinition2 baseValue, DxfLAYER baseLayer) {
        return baseValue;
    }

    @Override
    public final void setLineweight(short i) {
    }

    @Override
    public final short getLineweight() {
        // A fixed lineweight of -2, which setLineweight never changes.
        return -2;
    }

    @Override
    public final short resolveLineweight(short baseValue, DxfLAYER baseLayer) {
        return baseValue;
    }

    @Override
    public final void setData(Object userData) {
    }

    @Override
    public final Object getData() {
        return null;
    }

    @Override
    public final void copyFrom(PropertyResolver src) {
    }

    @Override
    public final Bounds combine(PropertyResolver[] paths, DxfLAYER baseLayer) {
        // The shared empty bounds, whatever paths are passed in.
        return Bounds.EMPTY;
    }

    @Override
    public final DxfObjectBase getBlock() {
        // No owning block.
        return null;
    }
}
