/*
 * Sets the foreground color of the status panel's progress bar when run, as StatusPanel posts it
 * to the event thread.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;

final class SetProgressColorTask implements Runnable {
  
  private Color color;
  private StatusPanel panel;
  
  SetProgressColorTask(StatusPanel sp, Color c) {
    panel = sp;
    color = c;
  }
  
  /**
   * @see java.lang.Runnable#run()
   */
  public final void run() {
    panel.progressBar.setForeground(color);
  }
}
