package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

/**
 * Self-test step: repaints the view once.
 */
final class RepaintTaskA implements Runnable {
   private SpatialView view;

   RepaintTaskA(final SelfTestTask selfTestTask, final SpatialView v) {
      this.view = v;
   }

   public final void run() {
      this.view.addHistoryMark();
   }
}
