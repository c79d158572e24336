package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for viewport changes.
 *
 */
final class ViewportChangeListener implements ChangeListener {
  /**
   * Creates a listener for viewport changes.
   *
   * @param comp the panel to update
   */
  private ViewportChangeListener(final BalloonTip comp) {
    this.comp = comp;
    this.viewports = new Vector();
  }

  /**
   * Updates the <code>BalloonTip</code> layout and sets the
   * "withinViewport" flag depending on whether the panel's
   * location lies inside all viewports.
   */
  public final void stateChanged(final ChangeEvent e) {
    comp.updatePosition();

    Point pt = comp.positioner.getLocation();
    boolean hover = false;

    Iterator iterator = comp.viewportListener.viewports.iterator();
    while (iterator.hasNext()) {
      final JViewport vp = (JViewport)iterator.next();
      final Rectangle rect = new Rectangle(SwingUtilities.convertPoint(vp, vp.getLocation(), comp.getLayeredPane2()), vp.getSize());
      // A point up to one pixel above a viewport still counts as inside. The first viewport not
      // containing the point ends the loop with false.
      if (pt.y < rect.y - 1 || pt.y > rect.y + rect.height || pt.x < rect.x || pt.x > rect.x + rect.width) {
        hover = false;
        break;
      }
      hover = true;
    }

    // The flag is written only while this listener's own list is non-empty. Otherwise a false
    // default could block completion.
    if (!viewports.isEmpty())
      comp.visibility.setState("withinViewport", hover);
  }

  /**
   * Package-visible constructor for the panel.
   *
   * @param comp the panel to update
   * @param unused not used
   */
  ViewportChangeListener(final BalloonTip comp, final byte unused) {
    // The byte argument only gives this constructor a distinct signature and is ignored.
    this(comp);
  }

  Vector viewports;
  private BalloonTip comp;
}
