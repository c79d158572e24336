package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

/**
 * Utility base class to position a {@link BalloonTip BalloonTip}.
 * Provides basic methods for applying a layout.
 *
 */
public abstract class PopupPositioner {
  protected BalloonTip component = null;

  public PopupPositioner() {
  }

  /**
   * Attaches the panel, listens for its "style" changes and refreshes.
   */
  public final void attach(final BalloonTip comp) {
    this.component = comp;
    // Only "style" changes trigger a refresh. Refreshing once right away applies the border
    // settings before the first place call.
    this.component.addPropertyChangeListener("style", styleListener);
    this.refresh();
  }

  protected abstract void refresh();

  /**
   * Computes the location of the <code>BalloonTip</code>.
   *
   * @return the location
   */
  abstract public Point computeLocation();

  /**
   * Places the <code>BalloonTip</code> relative to the given bounds.
   *
   * @param pt the reference bounds
   */
  abstract public void place(Rectangle pt);

  @Override
  protected void finalize() throws Throwable {
    // The listener is removed only if attach was ever called.
    if (component != null)
      component.removePropertyChangeListener("style", this.styleListener);
    super.finalize();
  }

  /**
   * Refreshes this positioner on style changes.
   */
  private PropertyChangeListener styleListener = new StyleChangeListener(this);
}
