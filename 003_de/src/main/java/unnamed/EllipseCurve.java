/*
 * Curve record whose geometry is read and rendered by a new EllipseNode created per instance.
 */
package unnamed;

public final class EllipseCurve extends CurveNode {
  public static final String NAME = Util.joinDash("ellipse", "curve");

  protected final ElementRenderer createRenderer() {
    return new EllipseNode();
  }

  public final String getName() {
    return NAME;
  }
}
