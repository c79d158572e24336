/*
 * Wraps one child element and applies its own optional transformation on top of the one passed in.
 * Bounds calculation, drawing and compilation are forwarded to the child with the combined
 * transformation. Picking always returns null.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.geometry.GeometryElement;
import de.torrino.dxf.model.standard.geometry.TransformationElement;
import de.torrino.dxf.model.standard.spatial.Drawer3D;
import de.torrino.dxf.model.standard.spatial.PickResultNode3D;
import de.torrino.geom.Bounds;
import de.torrino.trafo.ImmutableTransformation3D;
import de.torrino.trafo.Transformation3D;

import java.awt.geom.Rectangle2D;

/**
 * A graphical element, transformed by its own transformation.
 */
public class TransformedGroup extends HierarchicalDrawAble implements TransformationElement {

  protected HierarchicalDrawAble element;
  private Transformation3D transformation;

  public TransformedGroup() {
    super();
  }

  /**
   * The cast throws a ClassCastException for an element that is not a HierarchicalDrawAble. The
   * child is then told that this group is its parent.
   */
  public void setElement(GeometryElement element) {
    this.element = (HierarchicalDrawAble) element;
    this.element.setParent(this);
  }

  public void setTransformation(Transformation3D transformation) {
    // The stored value is always the ImmutableTransformation3D wrapper around the given
    // transformation.
    this.transformation = new ImmutableTransformation3D(transformation);
  }

  public int calcBounds(LayerVisibilityInitiate initiate, Bounds bounds, Transformation3D transformation3D, DxfLAYER dxfLAYER, boolean b) {
    // Without a child the result is 0 and the bounds are left untouched.
    return (element != null) ? element.calcBounds(initiate, bounds, composeTransformation(transformation3D), dxfLAYER, b) : 0;
  }

  public PickResultNode3D pickAt(Rectangle2D rectangle2D, ViewTraits viewTraits, Transformation3D transformation3D, DxfLAYER dxfLAYER) {
    // Always null, so picking never reaches the child element.
    return null;
  }

  /**
   * A missing own transformation passes the incoming one through unchanged, and a missing incoming
   * one leaves only the own one. With both present the result is incoming.mult(own), the group's
   * transformation combined with the parent's.
   */
  private Transformation3D composeTransformation(Transformation3D transformation3D) {
    Transformation3D composedTransformation;
    if (transformation == null)
      composedTransformation = transformation3D;
    else {
      composedTransformation = transformation;
      if (transformation3D != null) {
        composedTransformation = transformation3D.mult(transformation);
      }
    }
    return composedTransformation;
  }

  /**
   * Both draw variants use the same combined transformation and do nothing without a child.
   */
  public void draw(ViewTraits viewTraits, Drawer3D drawer3D, Transformation3D transformation3D, DxfLAYER dxfLAYER, short s, int i, int i1) {
    if (element != null) element.draw(viewTraits, drawer3D, composeTransformation(transformation3D), dxfLAYER, s, i, i1);
  }

  public void draw(ViewTraits viewTraits, Drawer3D drawer3D, Transformation3D transformation3D, DxfLAYER dxfLAYER, short s) {
    if (element != null) element.draw(viewTraits, drawer3D, composeTransformation(transformation3D), dxfLAYER, s);
  }

  @Override
  public void compile() {
    if (element != null) element.compile();
  }
}
