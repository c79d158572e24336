/*
 * Draws renderer primitives directly onto a Graphics2D and treats incoming points as device
 * coordinates. Segments and outlines are truncated to int pixels, while filled vertex lists and
 * shapes are drawn from their double values as AWT shapes. Each stroked call sets the colour and
 * then a stroke from a per-width cache, so that state carries over between calls. beginDrawing and
 * endDrawing wrap a batch by applying and then reverting the hint applier's settings.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import unnamed.Areas;
import unnamed.ClipTolerance;
import unnamed.DrawMode;
import unnamed.HintApplier;
import unnamed.Bounds;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Visitor;

public class Graphics2DRenderer extends RectangleClipFilter {
  private final Graphics2D graphics;
  private final HintApplier hintApplier;
  /**
   * Reusable integer coordinate buffers for drawVertices; when a call has more vertices than they
   * hold, they are replaced rather than resized in place.
   */
  private int[] xCoords = new int[1024];
  private int[] yCoords = new int[1024];
  /**
   * Maps each Double width to one BasicStroke, so repeated widths reuse the same stroke object.
   */
  private final Map strokeCache = new HashMap();
  private final Visitor visitor;
  private final boolean clipEnabled;

  static {
    new ClipTolerance(1d, true);
  }


  public Graphics2DRenderer(Graphics2D a1, HintApplier hints) {
    this(a1, hints, null);
  }

  private Graphics2DRenderer(Graphics2D a1, HintApplier hints, Visitor textRenderer) {
    this(a1, hints, null, false);
  }

  private Graphics2DRenderer(Graphics2D a1, HintApplier hints, Visitor textRenderer, boolean clipEnabled) {
    // The clip filter gets the clip bounds at construction. Graphics.getClipBounds returns null
    // when no clip is set, and later clip changes are not seen.
    super(a1.getClipBounds());
    this.graphics = a1;
    this.hintApplier = hints;
    this.visitor = textRenderer;
    this.clipEnabled = false;
  }

  @Override
  public final void beginDrawing() {
    this.hintApplier.apply(this.graphics);
  }

  @Override
  public final void endDrawing() {
    this.hintApplier.revert(this.graphics);
  }

  @Override
  public final void drawSegment(Point33 p1, Point33 p2, Color color, double width) {
    this.graphics.setColor(color);
    setLineWidth(width);
    // The casts truncate toward zero, e.g. 2.9 becomes 2 and -0.5 becomes 0.
    this.graphics.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
  }

  @Override
  public final void drawVertices(Point33[] vertices, int count, Color color, double width, DrawMode mode) {
    if (mode.isFilled()) {
      this.graphics.setColor(color);
      // Filled contours skip the stroke and the integer buffers and fill the first count points as
      // doubles.
      this.graphics.fill(Areas.contourFromPoints(vertices, 0, count));
      return;
    }
    this.graphics.setColor(color);
    setLineWidth(width);
    if (this.xCoords.length < count) {
      // Growing to twice the needed size, e.g. 3000 slots for 1500 vertices against 1024, avoids
      // reallocating on slightly larger later calls.
      this.xCoords = new int[2 * count];
      this.yCoords = new int[2 * count];
    }

    for (int i = 0; i < count; ++i) {
      final Point33 p = vertices[i];
      this.xCoords[i] = (int) p.x;
      this.yCoords[i] = (int) p.y;
    }
    if (count < 3 || mode == DrawMode.DrawOpen) {
      // A single point is drawn as a zero-length line so that it still shows as a dot.
      if (count == 1) {
        this.graphics.drawLine(this.xCoords[0], this.yCoords[0], this.xCoords[0], this.yCoords[0]);
      } else {
        this.graphics.drawPolyline(this.xCoords, this.yCoords, count);
      }
    } else {
      if (mode == DrawMode.DrawFilled) {
        this.graphics.fillPolygon(this.xCoords, this.yCoords, count);
      } else {
        this.graphics.drawPolygon(this.xCoords, this.yCoords, count);
      }
    }
  }

  @Override
  public final void drawShape(Shape2 shape, Color color, double lineWidth) {
    this.graphics.setColor(color);
    if (shape.isFilled()) {
      this.graphics.fill(Areas.newPath(shape.getShape(), shape.getTransform()));
    } else {
      setLineWidth(lineWidth);
      this.graphics.draw(Areas.newPath(shape.getShape(), shape.getTransform()));
    }
  }

  @Override
  public final void drawInstance(ShapeInstance shape) {
    shape.draw(this.graphics, this.clipEnabled);
  }

  @Override
  public final boolean hasTextRenderer() {
    return this.visitor != null;
  }

  @Override
  public final void visit(String text, Transform2 transf, Bounds b) {
    // Callers must check hasTextRenderer first; with assertions off, a null visitor fails with a
    // NullPointerException instead.
    assert this.visitor != null;
    this.visitor.visit(text, transf, b);
  }

  @Override
  public final Transform2 getIdentityTransform() {
    return Transform2.IDENTITY;
  }

  private void setLineWidth(double lineWidth) {
    // negative widths keep the current stroke
    if (!(lineWidth >= 0D)) {
      return;
    }
    Stroke s = (Stroke) this.strokeCache.get(Double.valueOf(lineWidth));
    if (s == null) {
      s = new BasicStroke((float) lineWidth);
      this.strokeCache.put(Double.valueOf(lineWidth), s);
    }
    this.graphics.setStroke(s);
  }

}
