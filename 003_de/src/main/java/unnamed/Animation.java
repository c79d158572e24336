package unnamed;

import javax.swing.SwingUtilities;

/**
 * Base class for view animations.
 */
public abstract class Animation implements de.torrino.dxf.view.swing.combined.Startable {
  protected final DrawingView view;
  /**
   * Total duration, set when the animation starts. Steps divide elapsed time by it to get
   * progress.
   */
  long totalTime;

  protected Animation(DrawingView view) {
    this.view = view;
  }

  protected abstract void step(double oldProgress, double newProgress);

  @Override
  public final void start() {
    totalTime = view.getAnimationTime();
    final long optFrameTime = view.getFrameTime();
    // A negative frame time gives a delay that never passes the test below. Otherwise the delay is
    // at least 10. For example, frame time 20 gives 22.
    long delay = (optFrameTime < 0L ? Long.MAX_VALUE : Math.max(optFrameTime + 2L, 10L));
    // animate in steps only if enough frames fit into the total time
    if (delay < totalTime / 5L) {
      // With a total of 500, the delay must be below 100. Steps then run from a separate thread,
      // one after another.
      new Thread(new AnimationRunner(this, delay)).start();
    } else {
      // Too short to animate: a single step on the event thread jumps straight to full progress.
      SwingUtilities.invokeLater(new AnimationStep(this, 1.0));
    }
  }
}
