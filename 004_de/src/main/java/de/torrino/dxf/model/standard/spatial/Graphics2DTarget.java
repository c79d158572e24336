package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;

import unnamed.Canvas;
import unnamed.ClipMath;
import unnamed.ClipResult;
import unnamed.Drawing;
import unnamed.DrawMode2;
import unnamed.Entity;
import unnamed.CollectionUtils;
import unnamed.Model;
import unnamed.Path;
import unnamed.TextDrawer;
import unnamed.Vector3;
import unnamed.WindingRule;

/**
 * A render target that translates its calls into operations on a canvas.
 */
public class Graphics2DTarget implements RenderTarget {
  private final Canvas graphics;
  private final TextDrawer textDrawer;

  public Graphics2DTarget(Canvas graphics) {
    // The text drawer found here may be null. In that case hasTextDrawer() returns false.
    this(graphics, (TextDrawer) CollectionUtils.castOrNull(TextDrawer.class, graphics));
  }
  
  public Graphics2DTarget(Canvas canvas, TextDrawer textDrawer) {
    this.graphics = canvas;
    this.textDrawer = textDrawer;
  }

  /**
   * Renders the line.
   * @param start the start vertex
   * @param end the end vertex
   * @param color the color to be used
   * @param weight the line weight in model coordinates
   */
  @Override
  public final void drawLine(Vector3 start, Vector3 end, Color color, double weight) {
    // Only x and y are used. With weight zero or less the line is painted unfilled.
    Line2D line = new Line2D.Double(start.x, start.y, end.x, end.y);
    if (weight > 0) {
      graphics.paint(new BasicStroke((float)weight).createStrokedShape(line), color, true);
      return;
    }
    graphics.paint(line, color, false);
  }

  /**
   * Renders the polygon.
   * @param vertices the vertices to be rendered (x,y,z)
   * @param length the number of vertices to be taken from the array
   * @param color the color to be used
   * @param weight the line weight in model coordinates
   */
  @Override
  public final void drawPolygon(Vector3[] vertices, int length, Color color, double weight, DrawMode2 mode) {
    // The capacity follows the array size, but only the first length vertices are added.
    final Path path = ClipMath.createPath(vertices.length);
    for (int i = 0; i < length; i++)
      path.addVertex(vertices[i]);
    path.setClosed(mode != DrawMode2.DrawOpen);
    Canvas canvas;
    Shape shape;
    Color paintColor;
    boolean fill;
    // A positive weight turns the outline into a filled stroke shape, so its width is set here
    // rather than by the canvas.
    if (mode != DrawMode2.DrawFilled && weight > 0) {
      // hand coded stroke!
      BasicStroke stroke = new BasicStroke((float)weight);
      canvas = this.graphics;
      shape = stroke.createStrokedShape(path);
      paintColor = color;
      fill = true;
    }
    else {
      canvas = this.graphics;
      shape = path;
      paintColor = color;
      // With weight zero or less, outlines are painted unfilled and only DrawFilled fills the
      // path.
      fill = mode == DrawMode2.DrawFilled;
    }
    canvas.paint(shape, paintColor, fill);
  }

  /**
   * Renders a shape.
   * @param shape the shape to be rendered
   * @param color the color to be used for drawing
   * @param weight the line weight in model coordinates
   */
  @Override
  public final void drawShape(Entity shape, Color color, double weight) {
    // is there no filling and a line weight? then we have to generate a stroked version
    if (!shape.isFilled() && weight > 0) {
      // hand coded stroke!
      BasicStroke stroke = new BasicStroke((float)weight);
      // The outline becomes a filled region of the given width. This keeps the weight in the same
      // units as the shape.
      graphics.paint(stroke.createStrokedShape(shape.getRenderShape()), color, true);
      return;
    } // special "filling" treatment
    graphics.paint(
            shape.getRenderShape(),
            color,
            shape.isFilled());
  }

  @Override
  public final void drawPath(PathData p) {
    graphics.paintPath(p.getShape(), p.getColor(), new WindingRule(p.getWinding()));
  }

  @Override
  public final boolean hasTextDrawer() {
    return textDrawer != null;
  }

  /**
   * Calls the text drawer.
   * @param s the string to be rendered
   * @param transform the position-size-rotation transform matrix in model coordinates
   * @param font the font used for rendering
   */
  @Override
  public final void drawText(String s, Model transform, Drawing font) {
    // Callers must check hasTextDrawer() first. The assert only runs when assertions are enabled.
    assert textDrawer != null;
    textDrawer.drawText(s, transform, font);
  }

  /**
   * Prepares the canvas for drawing.
   */
  @Override
  public final void beginDrawing() {
    graphics.begin();
  }

  /**
   * Finishes drawing on the canvas.
   */
  @Override
  public final void endDrawing() {
    graphics.end();
  }

  /**
   * Classifies a shape with respect to this render target.
   * Returns the same classification for every bounding rectangle.
   * @param boundingRect the bounding rectangle in model coordinates
   * @param toRect the transformation from boundingRect space to clip or model space
   * @return the fixed classification
   */
  @Override
  public final ClipResult classify(Drawing boundingRect, Model toRect) {
    // Every shape gets the same answer, whatever its bounds or transform.
    return ClipMath.UNDECIDED;
  }

  @Override
  public final Model getIdentityTransform() {
    return Model.IDENTITY;
  }
}
