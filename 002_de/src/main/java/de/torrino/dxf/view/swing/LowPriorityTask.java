package de.torrino.dxf.view.swing;

import java.io.File;

final class LowPriorityTask extends PrioritizedTask {
  private File file;
  private ThumbnailLoader loader;

  LowPriorityTask(ThumbnailLoader thumb, boolean priority, File f) {
    // Always low priority. The boolean argument is ignored.
    super(false);
    this.loader = thumb;
    this.file = f;
  }

  @Override
  public final void run() {
    ThumbnailLoader.loadPreview(this.loader, this.file);
  }
}
