package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Notifies the {@link BalloonTip} once when it is added to an ancestor,
 * then removes itself.
 *
 */
final class AncestorAddListener implements AncestorListener {
  AncestorAddListener(final BalloonTip comp) {
    this.comp = comp;
  }

  /**
 * Calls the panel's <code>onAncestorAdded</code> and removes this listener.
 *
 * @param e  the received event
 */
  public final void ancestorAdded(final AncestorEvent e) {
    comp.attach();
    // Removing itself after the first call means onAncestorAdded runs only once, even if the
    // component is re-added later.
    e.getComponent().removeAncestorListener(this);
  }

  /**
 * Does nothing.
 *
 * @param e  the received event
 */
  public final void ancestorRemoved(final AncestorEvent e) {}

  /**
 * Does nothing.
 *
 * @param e  the received event
 */
  public final void ancestorMoved(final AncestorEvent e) {}

  private BalloonTip comp;
}
