package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;

import unnamed.Config;

/**
 * runnable class to report an error
 */
final class ReportErrorTask implements Runnable {
  private ProgressMonitor viewer;
  private Throwable error;

  /**
   * construct runnable
   * @param viewer target monitor
   * @param error error to report
   */
  ReportErrorTask(ProgressMonitor viewer, Throwable error) {
    this.viewer = viewer;
    this.error = error;
  }

  /**
   * report the error as a severe entry and hide the progress display
   */
  @Override
  public final void run() {
    // The error is logged before the progress display is hidden, so the entry is recorded while
    // the monitor is still shown.
    viewer.progressTask.appendMessage(new LogEntry(Config.stackTraceOf(error), true));
    viewer.hideProgress();
  }
}
