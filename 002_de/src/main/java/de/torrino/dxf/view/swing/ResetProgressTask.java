/*
 * Puts the status panel's progress bar back into its idle state, with blank text and indeterminate
 * mode, when run.
 */
package de.torrino.dxf.view.swing;

final class ResetProgressTask implements Runnable {

  private StatusPanel panel;

  /**
   * Constructor.
   * @param sp the status panel
   */
  ResetProgressTask(StatusPanel sp) {
        panel = sp;
    }

  /**
   * @see java.lang.Runnable#run()
   */
  public final void run() {
    panel.progressBar.setString(" ");
        panel.progressBar.setIndeterminate(true);
    panel.progressBar.setValue(1);
    }
}
