/*
 * Shows a modal error dialog for one message and then prints the error status. The frame's shared
 * pending counter gates it, so nothing is shown while that counter is non-zero.
 */
package de.torrino.dxf.swing;

import javax.swing.JOptionPane;

import de.torrino.i18n.I18n;

/**
 * Triggers the modal error dialog.
 *
 */
final class ErrorDialogTask implements Runnable {
  private DxfFrameSwing frame;
  private String message;

  ErrorDialogTask(DxfFrameSwing frame, String message) {
    super();
    this.frame = frame;
    this.message = message;
  }

  @Override
  public final void run() {
    // The counter is raised before the modal call blocks and lowered in finally. A task that runs
    // meanwhile therefore sees a non-zero count and shows nothing, and the count comes back down
    // even if the dialog throws.
    if (frame.pendingCount.getValue() == 0) {
      try {
        frame.pendingCount.increment();
        JOptionPane.showMessageDialog(
          frame,
          message,
          I18n.getString("diaError"),
          JOptionPane.ERROR_MESSAGE);
        frame.progressPanel.printMessage("msgError");
      } finally {
        frame.pendingCount.decrement();
      }
    }
  }
}
