/*
 * A Runnable that sets the ProgressPanel's status label to a prepared text; ProgressPanel runs it
 * on the Swing event thread.
 */
package de.torrino.dxf.view.swing;

// *-------------------------------------------------------*
//   StatusTextUpdater
// *-------------------------------------------------------*

final class StatusTextUpdater implements Runnable {
  private String text;
  private ProgressPanel panel;

  StatusTextUpdater(final ProgressPanel panel, final String text) {
    this.panel = panel;
    this.text = text;
  }

  @Override
  public final void run() {
    panel.statusLabel.setText(text);
  }
}
