package de.torrino.util.debug;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A listener for the debug window. Removes the window from the log entries
 * when it is closed.
 */
final class DebugWindowCloser extends WindowAdapter {

  private DebugWindow window;

  /**
   * Constructor
   * @param theWindow the debug window
   */
  DebugWindowCloser(DebugWindow theWindow) {
    this.window = theWindow;
  }

  /**
   * Remove the debug window from the list of open loggin destinations, then
   * dispose it.
   */
  @Override
  public final void windowClosing(WindowEvent e) {
    // Unlogging before dispose means no further messages are routed to the window once it is gone.
    Debug.unlog(window);
    this.window.dispose();
  }
}
