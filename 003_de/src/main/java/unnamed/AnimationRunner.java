/*
 * Drives a stepped animation from its own thread, handing a single AnimationStep to the event
 * dispatch thread again and again until its progress reaches 1.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs the steps of an animation on the event dispatch thread until it is finished.
 */
final class AnimationRunner implements Runnable {
  private long delay;
  private Animation animation;

  AnimationRunner(Animation animation, long delay) {
    this.animation = animation;
    this.delay = delay;
  }

  @Override
  public final void run() {
    // The first step advances by delay / totalTime, for example 20 ms of a 500 ms animation gives
    // 0.04.
    AnimationStep step = new AnimationStep(animation, (double) delay / (double) animation.totalTime);
    while (!step.isFinished()) {
      try {
        // Waits until the step has run, so steps never overlap; an interrupted or failing step is
        // logged and the loop goes on.
        SwingUtilities.invokeAndWait(step);
      } catch (InterruptedException e) {
        Debug.error(e);
      } catch (InvocationTargetException e) {
        Debug.error(e);
      }
    }
  }
}
