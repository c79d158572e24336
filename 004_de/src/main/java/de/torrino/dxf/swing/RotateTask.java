/*
 * Self-test step that rotates the view by π radians around the fixed point (100, 100) and then
 * records a history mark for that rotation.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.spatial.SpatialView;

import unnamed.Point22;

final class RotateTask implements Runnable {
   private SpatialView view;

   RotateTask(final SelfTestTask selfTestTask, final SpatialView v) {
      this.view = v;
   }

   public final void run() {
      this.view.rotateAround(3.141592653589793D, new Point22(100.0D, 100.0D), true);
      this.view.addHistoryMark();
   }
}
