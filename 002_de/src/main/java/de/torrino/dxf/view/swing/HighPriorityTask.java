package de.torrino.dxf.view.swing;

import java.io.File;

final class HighPriorityTask extends PrioritizedTask {
  private File file;
  private ThumbnailLoader loader;

  HighPriorityTask(ThumbnailLoader thumb, boolean priority, File f) {
    // Always high priority. The boolean argument is ignored.
    super(true);
    this.loader = thumb;
    this.file = f;
  }

  @Override
  public final void run() {
    ThumbnailLoader.loadPreview(this.loader, this.file);
  }
}
