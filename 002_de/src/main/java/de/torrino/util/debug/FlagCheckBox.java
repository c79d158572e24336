package de.torrino.util.debug;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * JCheckBox used by FlagPanel; related to a flag
 */
final class FlagCheckBox extends JCheckBox implements ItemListener {

  /** the flag value to be modifies */
  private final long mask;

  /** the related DebugWindow */
  private DebugWindow window;

  public FlagCheckBox(DebugWindow wnd, String title, long code, String toolTip) {
    super(title, true);
    this.window = wnd;
    // The initial state comes from the window's display mask, replacing the true passed to super.
    this.setSelected((wnd.displayMask & code) != 0);
    this.mask = code;
    // Registered after setSelected, so the initial selection does not call maskChanged.
    this.addItemListener(this); // register as listener
    if (toolTip != null) {
      this.setToolTipText(toolTip);
    }
  }

  /**
   * Called by Swing when the JCheckBox changes it value.
   * 
   * @param e
   *            the event
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // Changes only the window's display mask. The global Debug flags stay as they are.
      window.displayMask |= mask;
    } else {
      window.displayMask &= ~mask;
    }
    window.maskChanged();
  }

}
