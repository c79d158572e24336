package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

/**
 * Self-test step: adds a mark to the view's undo history.
 */
final class HistoryMarkTaskA implements Runnable {
   private SpatialView view;

   HistoryMarkTaskA(final SelfTestTask selfTestTask, final SpatialView v) {
      this.view = v;
   }

   public final void run() {
      this.view.addHistoryMark();
   }
}
