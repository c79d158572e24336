package de.torrino.dxf.view.standard.flat.pseudo;

import de.torrino.trafo.Vector2D;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * This class implements the mechanic of an animation for pan and zoom
 * @see #run
 */
final class AnimationRunner implements Runnable {
  private int steps; // amount of steps

  /** array of step points */
  private Vector2D[] points;

  /** zoom step */
  final double stepZoom;

  /** controller for which this animation is valid */
  final BasicModelController3D2D controller;

  AnimationRunner(BasicModelController3D2D controller,int steps,Vector2D[] points,double stepZoom) {
    this.controller=controller;
    this.steps=steps;
    this.points=points;
    this.stepZoom=stepZoom;
  }

  public final void run() {
    for (int i=0;i<steps;i++) {
      double x=points[i].x,
             y=points[i].y;
      // Only the final step is written to the view history.
      boolean last=i==steps-1;

      try {
        // invokeAndWait applies the steps in order, one at a time. Interruptions and step failures
        // are ignored and the loop goes on.
        SwingUtilities.invokeAndWait(new ViewUpdateTask(this,x,y,last));
      } catch (InterruptedException e) {
      } catch (InvocationTargetException e) { }
    }
  }
}
