/*
 * Panel that stacks one FlagCheckBox per message kind vertically, in bit order from trace (bit 0)
 * at the top to assertions (bit 6) at the bottom. Each box starts checked if its bit is set in the
 * window's displayMask.
 */
package de.torrino.util.debug;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The flag panel contains several checkboxes to control
 * the display of messages maintained by the DebugWindow.
 */
final class FlagPanel extends JPanel {

  /**
   * Constructor
   * 
   * @param window
   *            the DebugWindow containing this flag panel
   */
  public FlagPanel(DebugWindow window) {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Toggling a box only sets or clears its bit in this window's displayMask and calls
    // maskChanged; the global Debug flags set through setMask stay unchanged, so hidden kinds are
    // still dispatched.
    this.add(new FlagCheckBox(window,
        "Display trace messages",
        Debug.TRACE_MASK,
        "Toggles the display of trace debug messages."));
    this.add(new FlagCheckBox(window,
        "Display standard messages",
        Debug.STANDARD_MASK,
        "Toggles the display of standard debug messages."));
    this.add(new FlagCheckBox(window,
        "Display warning messages",
        Debug.WARNING_MASK,
        "Toggles the display of warning debug messages."));
    this.add(new FlagCheckBox(window,
        "Display error messages",
        Debug.ERROR_MASK,
        "Toggles the display of error debug messages."));
    this.add(new FlagCheckBox(window,
        "Display fatal error messages",
        Debug.FATAL_MASK,
        "Toggles the display of fatal error debug messages."));
    this.add(new FlagCheckBox(window,
        "Display logging messages",
        Debug.LOGGING_MASK,
        "Toggles the display of logging messages."));
    this.add(new FlagCheckBox(window,
        "Display failed assertion messages",
        Debug.ASSERTION_MASK,
        "Toggles the display of failed assertion messages."));
  }

}
