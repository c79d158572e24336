package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Consumes mouse clicks.
 *
 */
final class ClickConsumer extends MouseAdapter {
  /**
   * The panel argument is not kept.
   */
  ClickConsumer(final TabPanel comp) {
  }

  /**
   * Consumes the click.
   * @param e  the <code>MouseEvent</code> object
   */
  @Override
  public final void mouseClicked(final MouseEvent e) {
    // Marks the click consumed so later listeners can tell it was handled.
    e.consume();
  }
}
