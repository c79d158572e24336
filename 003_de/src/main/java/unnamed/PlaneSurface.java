/*
 * Plane surface node whose name joins "plane" and "surface" and whose primitive is a new
 * PlanePrimitive.
 */
package unnamed;

/**
 * Implementation of the plane surface.
 *
 * @see PlanePrimitive
 */
public final class PlaneSurface extends SurfaceNode {
  public final static String TYPE_NAME = Util.joinDash("plane", "surface");

  @Override
  public final String getName() {
    return TYPE_NAME;
  }

  @Override
  protected final SurfacePrimitive createSurface() {
    return new PlanePrimitive();
  }
}
