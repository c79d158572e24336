package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for actions and closes the panel.
 *
 */
final class ComponentActionListener implements ActionListener {
  /**
   * Creates a listener that forwards actions to
   * the <code>BalloonTip</code>.
   * @param comp associated component
   */
  ComponentActionListener(final BalloonTip comp) {
    this.comp = comp;
  }

  /**
   * Closes the <code>BalloonTip</code>.
   * @param e  the <code>ActionEvent</code> object
   */
  public final void actionPerformed(final ActionEvent e) {
    // Any action from the source closes the panel. The event itself is never read.
    comp.close();
  }

  private BalloonTip comp;
}
