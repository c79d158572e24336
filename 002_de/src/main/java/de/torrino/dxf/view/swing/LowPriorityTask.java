/*
 * Queued job that loads one file's preview by path through the manager, as used by preload. It
 * always sorts behind high-priority jobs, whatever the priority argument says.
 */
package de.torrino.dxf.view.swing;

import java.io.File;

final class LowPriorityTask extends PrioritizedTask {
  private File file;
  private PreviewManager loader;

  LowPriorityTask(PreviewManager thumb, boolean priority, File f) {
    super(false);
    this.loader = thumb;
    this.file = f;
  }

  @Override
  public final void run() {
    this.loader.load(this.file.getPath());
  }
}
