package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens for {@link TabPanel} visibility and updates
 * the panel's flags and layout.
 *
 */
final class TabVisibilityListener extends ComponentAdapter {
  TabVisibilityListener(final TabPanel comp) {
    this.comp = comp;
  }

  /**
   * Sets the showing flags and updates the layout
   * of the <code>TabPanel</code>.
   *
   * @param e  the received event
   */
  @Override
  public final void componentShown(final ComponentEvent e) {
    comp.flagMap.setFlag("tabShowing", true);
    // Both flags feed the FlagMap, so the panel can become completed only after it is shown and
    // its attached component is showing.
    comp.flagMap.setFlag("attachedComponentShowing", comp.isAttachedComponentShowing());
    comp.updateLayout();
  }

  /**
   * Clears the tab showing flag.
   *
   * @param e  the received event
   */
  @Override
  public final void componentHidden(final ComponentEvent e) {
    // A single false flag makes FlagMap set completed to false.
    comp.flagMap.setFlag("tabShowing", false);
  }

  private TabPanel comp;
}
