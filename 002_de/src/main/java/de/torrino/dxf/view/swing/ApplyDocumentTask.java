package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;

/**
 * Runnable class to report a log entry
 */
final class ApplyDocumentTask implements Runnable {
  private ProgressMonitor viewer;
  private LogEntry document;

  /**
   * create runnable
   * @param viewer target monitor
   * @param document entry to report
   */
  ApplyDocumentTask(ProgressMonitor viewer, LogEntry document) {
    this.viewer = viewer;
    this.document = document;
  }

  /**
   * pass the entry on to the monitor's progress task
   */
  @Override
  public final void run() {
    // The entry is forwarded as given; unlike ReportErrorTask, this task leaves the progress
    // display visible.
    viewer.progressTask.appendMessage(this.document);
  }
}
