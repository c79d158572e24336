/*
 * Runs on the event thread, posted by publish. It removes the file's listener list under the
 * pending lock, then calls each listener outside the lock. Because the list is removed, each
 * listener hears once, and a later publish for the same file with no new requests does nothing.
 */
package de.torrino.dxf.view.swing;

import java.awt.Image;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

final class ThumbnailNotifier implements Runnable {
  ThumbnailNotifier(ThumbnailLoader tl, File file, Image image) {
    this.loader = tl;
    this.file = file;
    this.image = image;
  }

  @Override
  public final void run() {
    Collection queue;
    synchronized (loader.pending) {
      queue = (Collection) loader.pending.remove(file);
    }

    if (queue != null) {
      Iterator iterator = queue.iterator();

      while (iterator.hasNext()) {
        ThumbnailListener listener = (ThumbnailListener) iterator.next();
        listener.previewReady(file, image);
      }
    }
  }

  private File file;
  private Image image;
  private ThumbnailLoader loader;
}
