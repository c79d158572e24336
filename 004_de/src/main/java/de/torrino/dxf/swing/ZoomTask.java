/*
 * Last self-test step: scrolls the view by (100, 100), passing true as the third argument.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

final class ZoomTask implements Runnable {
   private SpatialView view;

   ZoomTask(final SelfTestTask selfTestTask, final SpatialView v) {
      this.view = v;
   }

   public final void run() {
      this.view.scrollBy(100, 100, true);
   }
}
