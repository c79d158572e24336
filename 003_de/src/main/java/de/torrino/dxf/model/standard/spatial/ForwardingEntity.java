/*
 * Wraps one SpatialHandler so that a fixed extent can be reported as the shape while nearly every
 * other call is passed straight to the wrapped handler. Style, layer, colour, line type and user
 * data all live in the wrapped handler, so reads and writes through the wrapper act on it. The
 * transform and scale operations swap the wrapped handler for the one they return but give back
 * the wrapper itself. Callers holding the wrapper therefore keep one identity across those calls.
 * Geometry queries (hit, visibility, counting, caches) come entirely from the wrapped handler,
 * except getShape.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CollectionUtils;
import unnamed.CurveSink;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.MarkState;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * An {@link SpatialHandler} implementation that wraps another handler and forwards most calls to it.
 */
public final class ForwardingEntity implements ShapeProvider, SpatialHandler {
  /**
   * Not final because withTransform, withTransformAndClip and withScale replace it with the
   * handler those calls return.
   */
  private SpatialHandler target;
  /**
   * Set once in the constructor and returned unchanged by getShape, whatever the wrapped handler's
   * own bounds are or later become.
   */
  private final Bounds extent;

  /**
   * Neither argument is checked; a null target makes every forwarding method throw
   * NullPointerException on first use.
   */
  public ForwardingEntity(SpatialHandler target, Bounds extent) {
    super();
    this.target = target;
    this.extent = extent;
  }

  @Override
  public final void renderEntity(StyleContext2 context, TransformingVisitor visitor, LayerStyle defaultStyle) {
    target.renderEntity(context, visitor, defaultStyle);
  }

  @Override
  public final void renderEntityAt(StyleContext2 context, TransformingVisitor visitor, LayerStyle defaultStyle, int start, int end) {
    target.renderEntityAt(context, visitor, defaultStyle, start, end);
  }

  @Override
  public final void renderEntityWith(StyleContext2 context, TransformingVisitor visitor, LayerStyle defaultStyle, ProgressListener listener) {
    target.renderEntityWith(context, visitor, defaultStyle, listener);
  }

  @Override
  public final void renderEntityWithStyle(StyleContext2 context, TransformingVisitor visitor, LayerStyle defaultStyle, DrawContext drawContext) {
    Object ud = getUserData();
    if (ud != null) {
      try {
        target.renderEntityWithStyle(context, visitor, defaultStyle, drawContext);
      } finally {
      }
    } else {
      target.renderEntityWithStyle(context, visitor, defaultStyle, drawContext);
    }
  }

  @Override
  public final boolean isVisibleEntity(StyleContext2 context, DxfLAYER defaultLayer) {
    return target.isVisibleEntity(context, defaultLayer);
  }

  @Override
  public final int countVisible(StyleContext2 context, CurveSink sink, Transform2 transform, DxfLAYER defaultLayer, boolean includeInvisible) {
    return target.countVisible(context, sink, transform, defaultLayer, includeInvisible);
  }

  @Override
  public final DxfLayerGroup findEntity(Rectangle2D rectangle, StyleContext2 context, SpatialVisitorFactory visitorFactory, DxfLAYER defaultLayer) {
    return target.findEntity(rectangle, context, visitorFactory, defaultLayer);
  }

  @Override
  public final BoundingBox createCache(Transform2 transform, DxfLAYER newLayer) {
    return target.createCache(transform, newLayer);
  }

  @Override
  public final BoundingBox createLayerCache(DxfLAYER defaultLayer) {
    return target.createLayerCache(defaultLayer);
  }

  @Override
  public final SpatialHandler withTransform(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 lineType, SpatialCache dc) {
    // The wrapped handler may return itself or a new handler; either way it becomes the new
    // target, and this wrapper is returned so the caller's reference stays valid.
    target = target.withTransform(transform, layer, lineType, dc);
    return this;
  }

  @Override
  public final SpatialHandler withTransformAndClip(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 lineType, SpatialCache dc, ClampedLimit clippingBounds) {
    // Same swap as withTransform, with the clipping bounds passed along to the wrapped handler.
    target = target.withTransformAndClip(transform, layer, lineType, dc, clippingBounds);
    return this;
  }

  /**
   * The third parameter shadows the field, so this.target is needed to reach the wrapped handler;
   * the parameter is the clamped limit being tested.
   */
  @Override
  public final boolean isInside(Transform2 transform, DxfLAYER context, ClampedLimit target) {
    return this.target.isInside(transform, context, target);
  }

  @Override
  public final SpatialHandler withScale(double scale, Vector3 normal, SpatialEntityFactory factory) {
    // The scaled result replaces the target, and the wrapper is returned; the extent reported by
    // getShape is not rescaled.
    target = target.withScale(scale, normal, factory);
    return this;
  }

  @Override
  public final void setTransform(Transform2 transform) {
    // Unlike the with* methods, this changes the wrapped handler in place and keeps the same
    // target reference.
    target.setTransform(transform);
  }

  @Override
  public final DxfLayerGroup findEntityAt(StyleContext2 context, ClippableVisitor visitor, DxfLAYER defaultLayer) {
    return target.findEntityAt(context, visitor, defaultLayer);
  }

  @Override
  public final DxfLAYER mapLayer(DxfLAYER layer) {
    return target.mapLayer(layer);
  }

  @Override
  public final void collectEntities(Transform2 transform, Collection to) {
    target.collectEntities(transform, to);
  }

  @Override
  public final void setLayer(DxfLAYER value) {
    // The layer is stored only on the wrapped handler, so getLayer reads back exactly what this
    // sets.
    target.setLayer(value);
  }

  @Override
  public final DxfLAYER getLayer() {
    return target.getLayer();
  }

  @Override
  public final DxfLAYER resolveLayer(DxfLAYER ctx) {
    return target.resolveLayer(ctx);
  }

  @Override
  public final void setColor(Color2 color) {
    target.setColor(color);
  }

  @Override
  public final Color2 getColor() {
    return target.getColor();
  }

  @Override
  public final Color2 resolveColor(MarkState ms, Color2 ctx, DxfLAYER layer) {
    return target.resolveColor(ms, ctx, layer);
  }

  @Override
  public final Color2 resolveColorOnLayer(Color2 color1, DxfLAYER layer) {
    return target.resolveColorOnLayer(color1, layer);
  }

  @Override
  public final void setEnabled(final boolean flag) {
  }

  @Override
  public final void setLineType(LineTypeDefinition2 value) {
    target.setLineType(value);
  }

  @Override
  public final LineTypeDefinition2 getLineType() {
    return target.getLineType();
  }

  @Override
  public final void setLineWeight(short value) {
    target.setLineWeight(value);
  }

  @Override
  public final short getLineWeight() {
    return target.getLineWeight();
  }

  @Override
  public final short resolveLineWeight(short value, DxfLAYER ctx) {
    return target.resolveLineWeight(value, ctx);
  }

  @Override
  public final LineTypeDefinition2 resolveLineType(LineTypeDefinition2 type, DxfLAYER ctx) {
    return target.resolveLineType(type, ctx);
  }

  @Override
  public final void setUserData(Object object) {
    // User data is kept on the wrapped handler; getUserData reads it from there.
    target.setUserData(object);
  }

  @Override
  public final Object getUserData() {
    return target.getUserData();
  }

  @Override
  public final void copyFrom(EntityStyle source) {
    target.copyFrom(source);
  }

  @Override
  public final Bounds getShape() {
    // Returns the extent given at construction, not anything computed by the wrapped handler.
    return extent;
  }

  @Override
  public final Iterable getChildren() {
    // The wrapper exposes exactly one child, the current target, so after a with* call the child
    // is the replacement handler.
    return CollectionUtils.listOf(new SpatialHandler[]{target});
  }

  @Override
  public final boolean isByBlock() {
    // Reports by-block unconditionally, without asking the wrapped handler.
    return true;
  }

  @Override
  public final Transform2 mapTransform(final Transform2 currentTransform) {
    return target.mapTransform(currentTransform);
  }

  @Override
  public final TransformingVisitor mapStyle(final TransformingVisitor tv) {
    return target.mapStyle(tv);
  }

  @Override
  public final void replaceStyle(final TransformingVisitor tv, final TransformingVisitor newTv) {
    // Passed through so the wrapped handler can undo whatever its mapStyle set up on the visitor.
    target.replaceStyle(tv, newTv);
  }

  @Override
  public final Bounds mergeStyles(EntityStyle[] list, DxfLAYER context) {
    return target.mergeStyles(list, context);
  }

  @Override
  public final DxfObjectBase getTrueColor() {
    return target.getTrueColor();
  }

  @Override
  public final StyleContext2 mapEntity(final StyleContext2 context) {
    return target.mapEntity(context);
  }
}
