/*
 * Queued job that loads one file's preview by path through the manager. It always sorts ahead of
 * low-priority jobs, whatever the priority argument says.
 */
package de.torrino.dxf.view.swing;

import java.io.File;

final class HighPriorityTask extends PrioritizedTask {
  private File file;
  private PreviewManager loader;

  HighPriorityTask(PreviewManager thumb, boolean priority, File f) {
    super(true);
    this.loader = thumb;
    this.file = f;
  }

  @Override
  public final void run() {
    this.loader.load(this.file.getPath());
  }
}
