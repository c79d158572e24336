/*
 * Shows a progress fraction on the status panel's bar, switching it to determinate mode and
 * labeling it with a rounded percentage.
 */
package de.torrino.dxf.view.swing;

final class SetProgressTask implements Runnable {

  private double fraction;
  private StatusPanel panel;

  /**
   * Constructor.
   * @param sp the status panel
   * @param value the progress fraction
   */
  SetProgressTask(StatusPanel sp, double value) {
        panel = sp;
    this.fraction = value;
  }
  
  /**
   * @see java.lang.Runnable#run()
   */
  public final void run() {
    panel.progressBar.setIndeterminate(false);
    // The bar spans 0 to 1000, so a fraction of 0.4567 becomes value 457 and the label "46%".
    panel.progressBar.setValue((int) Math.round(1000.0 * fraction));
    if (panel.progressBar.getPercentComplete() > 0.0) {
      int percentage = (int) Math.round(100 * panel.progressBar.getPercentComplete());
      panel.progressBar.setString(Integer.toString(percentage)+"%");
    } else {
      // At zero progress the label stays blank instead of showing "0%".
      panel.progressBar.setString(" ");
    }
  }
}
