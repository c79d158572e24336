package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.BoundingSphere;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Implementation of a 2D drawable class for Shapes
 *
 */
public class DrawShape2D extends AbstractDrawAble2D {

  /**
   * The shape starts empty. The constructor appends the given shape without connecting it.
   */
  private GeneralShape shape = GeometryTool.createGeneralShape(0);
  private boolean filled;

  /**
   * Constructor for a DrawShape
   * @param shape the shape to draw
   * @param filled true, if the shape should be drawn filled
   */
  public DrawShape2D(Shape shape, boolean filled) {
    this.shape.append(shape, false);
    this.filled = filled;
  }

  public void append(Shape shape, boolean connect) {
    this.shape.append(shape, connect);
  }

  /*-----------------------------------------------------------
   * Overloads
   */

  /**
   * Transforms the DrawShape in place
   * @param t the transformation to use
   */
  @Override
  public void transformBy(Transformation2D t) {
    // The constructor's argument order (m00, m10, m01, m11, m02, m12) is fed from XX, YX, XY, YY,
    // XW, YW. The stored shape is changed in place.
    AffineTransform trans = new AffineTransform(t.getXX(), t.getYX(), t.getXY(), t.getYY(), t.getXW(), t.getYW());
    shape.transform(trans);
  }

  /*-----------------------------------------------------------
   * Draw operations
   */

  /**
   * Implements the mandatory drawing interface method
   * @param traits to access visibility, colors and the skip draw size
   * @param state the drawer used to draw the shape
   * @param t transformation applied to the shape
   * @param layer the parent's layer
   * @param color the parent's color
   */
  public void draw(ViewTraits traits, Drawer2D state, Transformation2D t, DxfLAYER layer, short color) {
    if(!isVisible(traits, layer)) {
      return;
    }

    DxfLAYER realLayer = getCorrectLayer(layer);

    double skip = traits.getSkipDrawSize();
    // Size culling applies only when a skip size is set and the shape has more than four
    // definition points. Simpler shapes are always drawn.
    if(skip > 0 && shape.getNumberDefinitionPoints() > 4) {
      Rectangle2D bounds = shape.getBounds2D();
      if(bounds != null) {
        double x = bounds.getX();
        double y = bounds.getY();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        // Is this a real box at all? If not, skip box test
        if(w != 0 || h != 0) {
          // Calculate draw size of the shapes extent
          Point2D p = new Point2D();
          BoundingSphere bs = new BoundingSphere();
          p.setFrom(x, y);
          t.transform(p);
          bs.add(p);
          // Corners are added only along non-zero sides, which avoids adding the same transformed
          // point twice.
          if(w != 0) {
            p.setFrom(x+w, y);
            t.transform(p);
            bs.add(p);
          }
          if(h != 0) {
            p.setFrom(x, y+h);
            t.transform(p);
            bs.add(p);
          }
          if(w != 0 && h != 0) {
            p.setFrom(x+w, y+h);
            t.transform(p);
            bs.add(p);
          }
          // The radius is compared with half the skip size. Example: with skip 4, the shape is
          // drawn only if its transformed corners span a radius of at least 2.
          if(bs.getSphereRadius() < (skip / 2)) {
            // drawn extent is smaller than the skip draw size, skip it
            return;
          }
        }
      }
    }

    state.drawShape(shape, t, traits.getColor(calcColor(color, layer), realLayer), filled);
  }

  /**
   * Implements the mandatory drawing interface method, used for dashed drawing.
   * The shape is only drawn if the phase is 0.
   * @param traits to access visibility, colors and the skip draw size
   * @param state the drawer used to draw the shape
   * @param t transformation applied to the shape
   * @param layer the parent's layer
   * @param color the parent's color
   * @param phase pattern phase
   * @param patMod unused
   */
  public void draw(ViewTraits traits, Drawer2D state, Transformation2D t, DxfLAYER layer, short color, int phase, int patMod) {
    // Only phase 0 is drawn. Under DrawSet2D's countdown this is every (patMod+1)-th entry.
    if(phase == 0) {
      draw(traits, state, t, layer, color);
    }
  }

  /*-----------------------------------------------------------
   * Picking and other operations
   */

  /**
   * Computes the bounds of the DrawShape
   * @param vi the LayerVisibilityInitiate to query layer status
   * @param bb the bounds to fill
   * @param t the base transformation to apply
   * @param layer the parent layer object, if any
   * @param deep if true, invisible shapes are not taken into account
   */
  public int calcBounds(LayerVisibilityInitiate vi, Bounds bb, Transformation2D t, DxfLAYER layer, boolean deep) {
    if(deep && !isVisible(vi, layer)) {
      return 0;
    }

    // A copy is transformed so the stored shape stays unchanged.
    GeneralShape gs = GeometryTool.createGeneralShape(shape);
    gs.transform(new AffineTransform(t.getXX(), t.getYX(), t.getXY(), t.getYY(), t.getXW(), t.getYW()));
    Rectangle2D bounds = gs.getBounds2D();
    // Only bounds without any positive extent are skipped, so a purely horizontal or vertical
    // shape still adds its bounds and counts 1.
    if(bounds.getWidth() > 0 || bounds.getHeight() > 0) {
      bb.add(new BoundingBox(bounds));
      // The returned 1 is this shape's contribution to the complexity sum that DrawSet2D compares
      // with its clip limit.
      return 1;
    }
    return 0;
  }

}
