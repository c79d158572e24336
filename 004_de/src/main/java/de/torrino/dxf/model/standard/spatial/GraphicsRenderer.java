/*
 * Base for renderers that draw through a Java2D graphics context. beginDrawing applies the held
 * graphics state to that context and endDrawing resets it, so subclasses draw between those two
 * calls. Subclasses set the line width with setStrokeWidth, which reuses one BasicStroke per
 * weight.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import unnamed.GraphicsState;
import unnamed.Model;

/**
 * An abstract base class for renderers using a Java2D context.
 */
public abstract class GraphicsRenderer extends BaseRenderer {
  ////////////////////////////////////////////////////////////////////////////////////////////
  // INITIALIZATION SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////
  protected final Graphics2D graphics;
  private final GraphicsState graphicsState;
  /** A stroke cache, keyed by line weight. */
  private final Map strokeCache = new HashMap();

  protected GraphicsRenderer(Model model, Graphics2D g, GraphicsState state) {
    super(model);

    // remember
    graphics = g;
    graphicsState = state;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // RENDERING SECTION
  ////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  public final void beginDrawing() {
    graphicsState.apply(graphics);
  }

  @Override
  public final void endDrawing() {
    graphicsState.reset(graphics);
  }

  @Override
  public Object clone() {
    return super.clone();
  }

  /**
   * Negative weights leave the current stroke unchanged. Each distinct weight, boxed to a Double
   * key, builds its BasicStroke only once, so repeated calls with 0.5 reuse the same stroke
   * object.
   */
  protected final void setStrokeWidth(double weight) {
    if (weight >= 0) {
      Stroke stroke = (Stroke)strokeCache.get(weight);
      if (stroke == null) {
        stroke = new BasicStroke((float)weight);

        strokeCache.put(weight, stroke);
      }

      graphics.setStroke(stroke);
    }
  }
}
