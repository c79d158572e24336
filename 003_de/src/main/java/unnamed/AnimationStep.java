/*
 * Advances an animation's progress toward 1 by one increment per run and hands the old and new
 * progress to Animation.step; AnimationRunner reruns it until isFinished.
 */
package unnamed;

/**
 * Single step of an animation, advancing its progress by the elapsed time.
 */
final class AnimationStep implements Runnable {
  private final double target;
  private double progress;
  private long startTime;
  private long lastTime;
  private int stepCount;
  private Animation animation;

  AnimationStep(Animation animation, double target) {
    this.animation = animation;
    this.target = target;
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public final void run() {
    if (!isFinished()) {
      final double oldProgress = this.progress;
      double newProgress;
      this.lastTime = System.currentTimeMillis();
      if (this.stepCount == 0) {
        this.startTime = lastTime;
        newProgress = this.target;
      } else {
        // Later increments are the mean time per completed step divided by the total time, for
        // example 60 ms after 3 steps with 500 ms total gives 0.04.
        newProgress = (double) (this.lastTime - this.startTime) / (double) this.stepCount / (double) animation.totalTime;
      }
      // No time has passed since the start yet, so wait 1 ms and skip this step without calling
      // the animation.
      if (newProgress == 0.0) {
        try {
          Thread.sleep(1L);
        } catch (InterruptedException ex) {
          // ignored
        }
      } else {
        if (newProgress > 0.0) {
          this.stepCount += 1;
          this.progress += newProgress;
          if (this.progress > 1.0) {
            this.progress = 1.0;
          }
        } else {
          // A negative increment ends the animation at once at full progress.
          this.progress = 1.0;
        }
        this.animation.step(oldProgress, this.progress);
      }
    }
  }

  public final boolean isFinished() {
    return (this.progress >= 1.0);
  }
}
