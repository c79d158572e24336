package unnamed;

/**
 * View options with an extra enabled flag, false when the no-argument constructor is used.
 */
public final class DrawOptions extends DefaultViewOptions {
  private boolean enabled = false;

  public DrawOptions() {
  }

  public DrawOptions(boolean explodeBlocks, boolean explodeLayers, boolean keepClosed,
                     boolean enabled,
                     double offsetX, double offsetY,
                     int copiesX, int copiesY,
                     boolean createViews, boolean createVPorts) {
    super(explodeBlocks, explodeLayers, keepClosed, offsetX, offsetY, copiesX, copiesY);
    this.enabled = enabled;
    // Set after the superclass constructor, which has no parameters for them.
    setCreateViews(createViews);
    setCreateVports(createVPorts);
  }

  public final boolean isEnabled() {
    return enabled;
  }
}
