package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

/**
 * Benchmark step: adds a mark to the view's undo history before the timed rotations.
 */
final class HistoryMarkTaskC implements Runnable {
   private SpatialView view;

   HistoryMarkTaskC(final RedrawBenchmarkTask redrawBenchmarkTask, final SpatialView v) {
      super();
      this.view = v;
   }

   public final void run() {
      this.view.addHistoryMark();
   }
}
