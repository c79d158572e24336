package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

/**
 * Second benchmark history mark before the timed rotations.
 */
final class HistoryMarkTaskD implements Runnable {
   private SpatialView view;

   HistoryMarkTaskD(final RedrawBenchmarkTask redrawBenchmarkTask, final SpatialView v) {
      super();
      this.view = v;
   }

   public final void run() {
      this.view.addHistoryMark();
   }
}
