/*
 * Benchmark step that rotates the spatial view by π/2 around the centre of its canvas, passing
 * true to rotateAround.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

import java.awt.Dimension;

import unnamed.Point22;

final class CenterTask implements Runnable {
   private SpatialView view;

   CenterTask(final RedrawBenchmarkTask redrawBenchmarkTask, final SpatialView v) {
      super();
      this.view = v;
   }

   public final void run() {
      final Dimension size = this.view.getCanvasSize();
      // The pivot is half the canvas size, e.g. an 800×600 canvas gives (400, 300).
      this.view.rotateAround(1.5707963267948966D, new Point22((double)0.5F * (double)size.width, (double)0.5F * (double)size.height), true);
   }
}
