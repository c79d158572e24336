/*
 * A Runnable that PreviewManager posts to the Swing event thread to deliver one path's preview
 * result to every listener waiting on it, in the order they registered. It takes the listener
 * list, removing it when remove is set, while holding the pendingListeners lock. The callbacks run
 * after the lock is released, so a listener can request again without waiting on that lock.
 */
package de.torrino.dxf.view.swing;

import java.awt.Image;
import java.util.Collection;
import java.util.Iterator;

// *-------------------------------------------------------*
//   PreviewNotifier
// *-------------------------------------------------------*

final class PreviewNotifier implements Runnable {
  private boolean remove;
  private String path;
  private Image image;
  private String message;
  private PreviewManager manager;

  PreviewNotifier(PreviewManager manager, boolean remove, String path, Image image, String message) {
    this.manager = manager;
    this.remove = remove;
    this.path = path;
    this.image = image;
    this.message = message;
  }

  @Override
  public final void run() {
    final Collection listeners;
    synchronized (manager.pendingListeners) {
      if (remove) {
        listeners = (Collection) manager.pendingListeners.remove(path);
      } else {
        listeners = (Collection) manager.pendingListeners.get(path);
      }
    }
    if (listeners != null) {
      for (final Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
        PreviewListener l = (PreviewListener) iterator.next();

        l.onPreviewReady(path, image, message);
      }
    }
  }
}
