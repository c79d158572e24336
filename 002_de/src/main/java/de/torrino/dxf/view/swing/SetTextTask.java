package de.torrino.dxf.view.swing;

/**
 * Task to display info text in the message label.
 */
final class SetTextTask implements Runnable {

  private String text;
  private StatusPanel panel;

  /**
   * Constructor.
   * @param sp the status panel
   * @param s the text to display
   */
  SetTextTask(StatusPanel sp, String s) {
    panel = sp;
    text = s;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  public final void run() {
    // Runs on the event thread. The text already carries its leading space.
    panel.messageLabel.setText(this.text);
  }
}
