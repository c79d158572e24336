package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

/**
 * Second self-test history mark, run right after the first.
 */
final class HistoryMarkTaskB implements Runnable {
   private SpatialView view;

   HistoryMarkTaskB(final SelfTestTask selfTestTask, final SpatialView v) {
      this.view = v;
   }

   public final void run() {
      this.view.addHistoryMark();
   }
}
