/*
 * Routes transform and drawing calls to a visitor that the factory builds around a RectHitTester
 * for one rectangle, and drops text. A query calls refresh, renders the entity through this object
 * and then reads isEmpty. AbstractSpatialEntity.findEntityAt returns a DxfLayerGroup when isEmpty
 * is true.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.Bounds;
import unnamed.DrawMode;
import unnamed.ClipResult;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Point33;

/**
 * Renderer implementation that hands over input to a visitor
 * wrapped around a rectangle hit tester.
 */
public final class ClippedRenderer implements ClippableVisitor {

  private final TransformingVisitor inner;
  /**
   * Kept apart from inner so that refresh, isEmpty and getBounds reach the tester directly.
   */
  private RectHitTester clipper;

  public ClippedRenderer(final Rectangle2D rect, final SpatialVisitorFactory factory) {
    clipper = new RectHitTester(rect);
    inner = factory.wrap(clipper);
  }

  @Override
  public final void refresh() {
    // findEntityAt calls this before rendering each entity, so the tester's state is reset for
    // every query.
    clipper.reset();
  }

  @Override
  public final boolean isEmpty() {
    // Returns the tester's isHit result unchanged, and findEntityAt treats true as a match.
    return clipper.isHit();
  }

  @Override
  public final Rectangle2D getBounds() {
    // These bounds come from the tester, whereas getClipBounds asks inner.
    return clipper.getBounds();
  }

  @Override
  public final void pushTransform(final Transform2 trans) {
    inner.pushTransform(trans);
  }

  @Override
  public final void popTransform() {
    inner.popTransform();
  }

  @Override
  public final Transform2 getTransform() {
    return inner.getTransform();
  }

  @Override
  public final void drawSegment(final Point33 start, final Point33 end, final Color color, final double width) {
    inner.drawSegment(start, end, color, width);
  }

  @Override
  public final void drawVertices(final Point33[] vertices, final int num, final Color color, final double width, final DrawMode drawMode) {
    inner.drawVertices(vertices, num, color, width, drawMode);
  }

  @Override
  public final void drawShape(final Shape2 shape, final Color color, final double width) {
    inner.drawShape(shape, color, width);
  }

  @Override
  public final void drawInstance(final ShapeInstance entity) {
    inner.drawInstance(entity);
  }

  @Override
  public final boolean hasTextRenderer() {
    // Text is never passed on: no text renderer is reported, and visit does nothing.
    return false;
  }

  @Override
  public final void visit(final String text, final Transform2 transformation, final Bounds bounds) {
  }

  @Override
  public final void beginDrawing() {
    inner.beginDrawing();
  }

  @Override
  public final void endDrawing() {
    inner.endDrawing();
  }

  @Override
  public final ClipResult getTextExtent(final Bounds area, final Transform2 transformation) {
    return inner.getTextExtent(area, transformation);
  }

  @Override
  public final int getDepth() {
    return inner.getDepth();
  }

  @Override
  public final void setDepth(final int depth) {
    inner.setDepth(depth);
  }

  @Override
  public final boolean isHit() {
    // This hit flag belongs to inner and can differ from the tester's state that isEmpty reads.
    return inner.isHit();
  }

  @Override
  public final void setHit(final boolean hit) {
    inner.setHit(hit);
  }

  @Override
  public final void setTarget(final Renderer target) {
    inner.setTarget(target);
  }

  @Override
  public final Rectangle2D getClipBounds() {
    return inner.getClipBounds();
  }

  @Override
  public final Transform2 getEffectiveTransform() {
    return inner.getEffectiveTransform();
  }

  @Override
  public final Transform2 getIdentityTransform() {
    return inner.getIdentityTransform();
  }

  @Override
  public final Object clone() {
    try {
      // The shallow copy shares clipper as well as inner with the original, so refresh on either
      // one resets the same tester.
      final ClippedRenderer n = (ClippedRenderer) super.clone();
      // inner is the same object as in the original, so the clone keeps the hit tester that inner
      // draws into.
      return n;
    } catch (CloneNotSupportedException e) {
      Debug.error(e);
      return null;
    }
  }
}
