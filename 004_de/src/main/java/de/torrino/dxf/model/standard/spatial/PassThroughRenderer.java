package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipMath;
import unnamed.ClipResult;
import unnamed.Drawing;
import unnamed.DrawMode2;
import unnamed.Entity;
import unnamed.Model;
import unnamed.Vector3;
import unnamed.Vector3Source;

/**
 * A render target that passes its calls to another target.
 * The coordinates are transformed before rendering.
 */
public final class PassThroughRenderer extends BaseRenderer {
  private Vector3[] vertexCache = new Vector3[256];

  public PassThroughRenderer(RenderTarget target, Model transform) {
    super(target, transform);
  }
  
  /**
   * {@inheritDoc}
   *
   * Returns the underlying transform of the renderer.
   * @return the underlying transformation
   */
  @Override
  public final Model getTransform() {
    return getCurrentTransform();
  }

  /**
   * Renders the line, but first transforms the coordinates.
   * @param start the start vertex
   * @param end the end vertex
   * @param color the color to be used for drawing
   * @param weight the line weight in model coordinates
   */
  @Override
  protected final boolean renderLine(Vector3 start, Vector3 end, Color color, double weight) {
    Model transform = getCurrentTransform();
    this.target.drawLine(
            transform.transformed(start),
            transform.transformed(end),
            color, weight);
    return true;
  }

  /**
   * Renders the polygon, but first transforms the coordinates.
   * @param vertices the vertices to be rendered (x,y,z)
   * @param length the number of vertices to be taken from the array
   * @param color the color to be used
   * @param weight the line weight in model coordinates
   */
  @Override
  protected final boolean renderPolygon(Vector3[] vertices, int length, Color color, double weight, DrawMode2 mode) {
    // The cache grows to twice the needed size and keeps old entries for reuse. For example, 300
    // vertices give 600 slots.
    if (vertexCache.length < length) {
      final Vector3[] cache = new Vector3[2 * length];
      System.arraycopy(vertexCache, 0, cache, 0, vertexCache.length);
      vertexCache = cache;
    }

    Model transform = getCurrentTransform();
    // Entries are overwritten in place. The target must not keep the array past this call, because
    // the next polygon reuses it.
    for (int i = length - 1; i >= 0; i--) {
      if (vertexCache[i] == null)
        vertexCache[i] = transform.transformed(vertices[i]);
      else {
        vertexCache[i].set((Vector3Source) vertices[i]);
        transform.transform(vertexCache[i]);
      }
    }

    this.target.drawPolygon(
            vertexCache, length,
            color, weight, mode);

    return true;
  }

  /**
   * Renders a shape, but first transforms it.
   * @param shape the shape to be rendered
   * @param color the color to be used for drawing
   * @param weight the line weight in model coordinates
   */
  @Override
  protected final boolean renderShape(Entity shape, Color color, double weight) {
    // Shapes, lines and paths are all moved by the current transform, and nothing is clipped.
    this.target.drawShape(shape.transformedBy(getCurrentTransform()), color, weight);
    return true;
  }

  @Override
  protected final boolean renderPath(PathData p) {
    this.target.drawPath(p.transformedBy(getCurrentTransform()));
    return true;
  }

  /**
   * Prepares the underlying target for drawing.
   */
  @Override
  public final void beginDrawing() {
    this.target.beginDrawing();
  }

  /**
   * Finishes drawing on the underlying target.
   */
  @Override
  public final void endDrawing() {
    this.target.endDrawing();
  }

  /**
   * Classifies a shape with respect to this render target.
   * Returns the same classification for every bounding rectangle, as this renderer does not clip.
   * @param boundingRect the bounding rectangle in model coordinates
   * @param toRect the transformation from boundingRect space to clip or model space
   * @return the fixed classification
   */
  @Override
  public final ClipResult classify(Drawing boundingRect, Model toRect) {
    // This answer is the same for every input, because this renderer never clips.
    return ClipMath.UNCHECKED;
  }

  /**
   * {@inheritDoc}
   *
   * This renderer does not clip, so there are no bounds.
   * @return null
   */
  @Override
  public final Rectangle2D getBounds() {
    return null;
  }

  /**
   * Creates a new renderer with its own drawing context.
   * @return a new renderer
   */
  @Override
  public final Object clone() {
    PassThroughRenderer that = (PassThroughRenderer)super.clone();
    // Each clone gets its own cache, so two copies never overwrite each other's vertices.
    that.vertexCache = new Vector3[256];
    return that;
  }
}
