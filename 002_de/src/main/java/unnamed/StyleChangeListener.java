/*
 * Calls its positioner's refresh on every property change it receives; PopupPositioner.attach
 * registers it for the panel's style property.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens for <code>BalloonTip</code>'s style changes.
 *
 */
final class StyleChangeListener implements PropertyChangeListener {
  StyleChangeListener(final PopupPositioner owner) {
    this.owner = owner;
  }

  public final void propertyChange(final PropertyChangeEvent e) {
    owner.refresh();
  }

  private PopupPositioner owner;
}
