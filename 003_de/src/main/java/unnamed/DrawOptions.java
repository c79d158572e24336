/*
 * Adds an enabled flag to DefaultViewOptions; it stays false unless the full constructor sets it,
 * and that constructor also turns view and viewport creation on or off after the superclass fields
 * are set.
 */
package unnamed;

public final class DrawOptions extends DefaultViewOptions {
  private boolean enabled = false;

  public DrawOptions() {
  }

  public DrawOptions(boolean usingLinestyles, boolean copyLineTypes, boolean keepHidden,
                     boolean enabled,
                     double spacingX, double spacingY,
                     int rowCount, int columnCount,
                     boolean createViews, boolean createVPorts) {
    super(usingLinestyles, copyLineTypes, keepHidden, spacingX, spacingY, rowCount, columnCount);
    this.enabled = enabled;
    setCreateViews(createViews);
    setCreateVports(createVPorts);
  }

  public final boolean isEnabled() {
    return enabled;
  }
}
