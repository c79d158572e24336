/*
 * Null-object SpatialHandler: every render, set and copy method does nothing, and queries answer
 * with zero, false, null or a new empty BoundingBox. The map and resolve methods hand back the
 * value they were given, and the methods that derive a handler return the same instance. Code
 * holding SpatialHandler.EMPTY can therefore call any method on it, though several methods return
 * null and the caller has to allow for that.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CurveSink;
import unnamed.EntityStyle;
import unnamed.LayerStyle;
import unnamed.MarkState;
import unnamed.ProgressListener;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * Empty implementation of a {@link SpatialHandler}
 */
final class NullSpatialHandler implements SpatialHandler {

  @Override
  public final void renderEntity(final StyleContext2 styleContext,
                                 final TransformingVisitor visitor,
                                 final LayerStyle blockList) {
  }

  @Override
  public final void renderEntityAt(final StyleContext2 styleContext,
                                 final TransformingVisitor visitor,
                                 final LayerStyle blockList, final int seqx, final int seqy) {
  }

  @Override
  public final void renderEntityWith(final StyleContext2 styleContext,
                                     final TransformingVisitor visitor,
                                     final LayerStyle blockList,
                                     final ProgressListener configuration) {
  }

  @Override
  public final void renderEntityWithStyle(final StyleContext2 styleContext,
                                      final TransformingVisitor visitor,
                                      final LayerStyle blockList,
                                      final DrawContext configuration) {
  }

  @Override
  public final int countVisible(final StyleContext2 styleContext,
                                final CurveSink builder,
                                final Transform2 transform,
                                final DxfLAYER layer,
                                final boolean asSun) {
    // Nothing is visible, so the count is 0 and the builder receives nothing.
    return 0;
  }

  @Override
  public final DxfLayerGroup findEntity(final Rectangle2D extent, final StyleContext2 styleContext,
                                 final SpatialVisitorFactory transform, final DxfLAYER layer) {
    // Returns null rather than an empty group, so callers must test the result.
    return null;
  }

  @Override
  public final BoundingBox createCache(final Transform2 transform, final DxfLAYER layer) {
    // Creates a new empty BoundingBox on each call, so a caller may modify the result without
    // affecting later calls.
    return new BoundingBox();
  }

  @Override
  public final BoundingBox createLayerCache(final DxfLAYER layer) {
    return new BoundingBox();
  }

  @Override
  public final boolean isVisibleEntity(final StyleContext2 styleContext, final DxfLAYER layer) {
    // Never visible, whatever the style context or layer.
    return false;
  }

  @Override
  public final SpatialHandler withTransform(final Transform2 transform, final DxfLAYER layer,
                                            final LineTypeDefinition2 lineType, final SpatialCache brc) {
    // Returns this instance, so any chain of handlers derived from the empty handler stays empty.
    return this;
  }

  @Override
  public final SpatialHandler withTransformAndClip(final Transform2 transform, final DxfLAYER layer,
                                            final LineTypeDefinition2 lineType, final SpatialCache brc,
                                            final ClampedLimit ceil) {
    return this;
  }

  @Override
  public final boolean isInside(final Transform2 transform, final DxfLAYER layer, final ClampedLimit ceil) {
    // Reports false for every transform, layer and limit.
    return false;
  }

  @Override
  public final SpatialHandler withScale(final double scale, final Vector3 center, final SpatialEntityFactory transform) {
    return this;
  }

  @Override
  public final void setTransform(final Transform2 inv) {
  }

  @Override
  public final DxfLayerGroup findEntityAt(final StyleContext2 styleContext,
                                     final ClippableVisitor point,
                                     final DxfLAYER layer) {
    return null;
  }

  @Override
  public final void collectEntities(final Transform2 fullTransform, final Collection coll) {
  }

  @Override
  public final Iterable getChildren() {
    // Returns null, not an empty Iterable, so iterating over the result needs a null check first.
    return null;
  }

  @Override
  public final boolean isByBlock() {
    return false;
  }

  @Override
  public final Transform2 mapTransform(final Transform2 identity) {
    // Passes the transform through unchanged, as mapLayer, mapEntity and mapStyle do with their
    // arguments.
    return identity;
  }

  @Override
  public final DxfLAYER mapLayer(final DxfLAYER layer) {
    return layer;
  }

  @Override
  public final StyleContext2 mapEntity(final StyleContext2 styleContext) {
    return styleContext;
  }

  @Override
  public final TransformingVisitor mapStyle(final TransformingVisitor accessVisitor) {
    return accessVisitor;
  }

  @Override
  public final void replaceStyle(final TransformingVisitor currentStyle, final TransformingVisitor newStyle) {
  }

  @Override
  public final void setLayer(final DxfLAYER layer) {
  }

  @Override
  public final DxfLAYER getLayer() {
    // Returns null, while resolveLayer hands back the outer layer, so layer resolution falls
    // through to the caller's value.
    return null;
  }

  @Override
  public final DxfLAYER resolveLayer(final DxfLAYER outerLayer) {
    return outerLayer;
  }

  @Override
  public final void setColor(final Color2 colorInfo) {
  }

  @Override
  public final Color2 getColor() {
    return null;
  }

  @Override
  public final Color2 resolveColor(final MarkState blockList, final Color2 outerColor, final DxfLAYER layer) {
    // The outer colour wins, because this handler keeps no colour of its own.
    return outerColor;
  }

  @Override
  public final Color2 resolveColorOnLayer(final Color2 colorInfo, final DxfLAYER layer) {
    return colorInfo;
  }

  @Override
  public final void setLineType(final LineTypeDefinition2 lineType) {
  }

  @Override
  public final LineTypeDefinition2 getLineType() {
    // Reports BY_BLOCK, unlike getLayer and getColor, which report null.
    return LineTypeDefinition2.BY_BLOCK;
  }

  @Override
  public final LineTypeDefinition2 resolveLineType(final LineTypeDefinition2 outerLineType, final DxfLAYER layer) {
    return outerLineType;
  }

  @Override
  public final void setLineWeight(final short lineWeight) {
  }

  @Override
  public final short getLineWeight() {
    // Fixed value returned regardless of setLineWeight, which stores nothing.
    return -2;
  }

  @Override
  public final short resolveLineWeight(final short outerLineWeight, final DxfLAYER layer) {
    return outerLineWeight;
  }

  @Override
  public final void setUserData(final Object userData) {
  }

  @Override
  public final Object getUserData() {
    return null;
  }

  @Override
  public final void copyFrom(final EntityStyle inst) {
  }

  @Override
  public final Bounds mergeStyles(final EntityStyle[] childHolder, final DxfLAYER layer) {
    // Merging styles yields Bounds.EMPTY whatever styles and layer are passed.
    return Bounds.EMPTY;
  }

  @Override
  public final DxfObjectBase getTrueColor() {
    // No true colour is kept, so null is returned.
    return null;
  }

  /**
   * Ignored, because there is no enabled state to change.
   */
  @Override
  public final void setEnabled(final boolean b) {
  }
}
