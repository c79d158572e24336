package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.Drawing;
import unnamed.DrawMode2;
import unnamed.Entity;
import unnamed.Model;
import unnamed.TextDrawer;
import unnamed.Vector3;

/**
 * A renderer that forwards its transformed calls to a document.
 */
public class ForwardingRenderer extends BaseRenderer {
  private final TextDrawer textDrawer; // always null

  public ForwardingRenderer(Document document, Model placement) {
    this(document, placement, null);
  }
  
  private ForwardingRenderer(Document document, Model placement, TextDrawer textDrawer) {
    // A null document gets RenderTarget.NONE, so rendering calls still have a target.
    super((document != null) ? new DocumentTarget(document, Model.IDENTITY) : RenderTarget.NONE);
    // The placement is set after the superclass constructor, so getCurrentTransform() includes it.
    setTransform(placement);
    // The textDrawer argument is ignored. hasTextDrawer() is therefore false, and drawText must
    // not be called.
    this.textDrawer = null;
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
    Model transform = getCurrentTransform();
    // A fresh array is allocated on every call, so the target may keep it without later calls
    // changing it.
    Vector3[] transformedVertices = new Vector3[length];
    for (int i = 0; i < length; i++)
      transformedVertices[i] = transform.transformed(vertices[i]);

    this.target.drawPolygon(
            transformedVertices, length,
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
    this.target.drawShape(shape.transformedBy(getCurrentTransform()), color, weight);
    return true;
  }

  @Override
  protected final boolean renderPath(PathData p) {
    this.target.drawPath(p.transformedBy(getCurrentTransform()));
    return true;
  }

  /**
   * Checks whether a text drawer has been registered to delegate text rendering.
   * @return true when a text drawer is registered
   */
  @Override
  public final boolean hasTextDrawer() {
    return this.textDrawer != null;
  }

  /**
   * Calls the text drawer.
   * @param s the string to be rendered
   * @param transform the position-size-rotation transform matrix
   * @param font the font used for rendering
   */
  @Override
  public final void drawText(String s, Model transform, Drawing font) {
    assert this.textDrawer != null;
    // The given transform is applied first, then the current placement.
    this.textDrawer.drawText(s, getCurrentTransform().multiply(transform), font);
  }

  /**
   * {@inheritDoc}
   *
   * This renderer does not clip, so there are no bounds.
   * @return null
   */
  @Override
  public final Rectangle2D getBounds() {
    return null; // no bounds - this renderer does not clip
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
   * Classifies a shape by asking the underlying target with the transformed placement.
   * @param boundingRect the bounding rectangle in model coordinates
   * @param toRect the transformation from boundingRect space to clip or model space
   * @return the classification of the underlying target
   */
  @Override
  public final ClipResult classify(Drawing boundingRect, Model toRect) {
    // The placement is prepended to toRect, so the underlying target classifies in its own
    // coordinates.
    return this.target.classify(boundingRect, getCurrentTransform().multiply(toRect));
  }

  /**
   * {@inheritDoc}
   *
   * @return the underlying transformation
   */
  @Override
  public final Model getTransform() {
    return getCurrentTransform();
  }

  /**
   * Creates a new renderer with its own drawing context.
   * @return a new renderer
   */
  @Override
  public Object clone() {
    return super.clone();
  }
}
