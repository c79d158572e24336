/*
 * Cone surface record: createSurface supplies a new ConePrimitive, and getName returns the joined
 * NAME.
 */
package unnamed;

public final class ConeSurface extends SurfaceNode {
  public static final String NAME = Util.joinDash("cone", "surface");

  protected final SurfacePrimitive createSurface() {
    return new ConePrimitive();
  }

  public final String getName() {
    return NAME;
  }
}
