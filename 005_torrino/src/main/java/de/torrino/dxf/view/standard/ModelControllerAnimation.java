package de.torrino.dxf.view.standard;

import de.torrino.util.debug.Debug;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Abstract implementation of an animation. This realizes an animation in screen
 * model. Such an animation may be a zoom, rotate or select action.
 * <p/>
 * Drawing happens as often as possible during the given period of time.
 * If the time needed by a fully drawing action takes too long compared to
 * the given period of time, no animation is calculated, but the result is
 * directly drawn.
 */
public abstract class ModelControllerAnimation {
	/**
	 * The minimal steps that should be done to have any effect
	 * of an animation
	 */
	public static final int MINIMAL_ANIMATON_STEPS = 5;

	/**
	 * Time in milliseconds added to the last draw duration
	 * to estimate the time needed for one animation step
	 */
	public static final long EXTRA_DURATION = 2;

	/**
	 * Modelcontroller to take the step
	 */
	protected final ModelController modelController;

	/**
	 * The duration the animation must take; set upon starting the animation
	 */
	private long animationDuration;


	/**
	 * Private helper class to compute the step
	 */
	private class Invoker implements Runnable {
		/**
		 * The step that must be taken as a value in [0,1]
		 */
		private final double expectedStep;
		/**
		 * Value in [0,1] indicating the position in the animation.
		 * A value of 1 indicates that the animation has finished
		 */
		private double timeline;
		/**
		 * Start of the animation
		 */
		private long animationStart;
		/**
		 * Actual segment start
		 */
		private long stepStart;
		/**
		 * Number of steps already done
		 */
		private int steps;

		/**
		 * Constructor Taking the step to be taken
		 *
		 * @param expectedStep value in [0,1] describing the step to be taken
		 */
		private Invoker(double expectedStep) {
			this.expectedStep = expectedStep;
			animationStart = System.currentTimeMillis();
		}

		/**
		 * Take the current step and modify the timeline according to the
		 * amount of time the step needed.
		 */
		public void run() {
			if (!isFinished()) {
				final double lastTimeline = timeline;
				stepStart = System.currentTimeMillis();
				double step;
				// The clock restarts at the first executed step, so the wait for the event
				// dispatch thread before it is not counted.
				if (steps == 0) {
					animationStart = stepStart;
					step = expectedStep;
				} else {
					// Average time per step so far, as a fraction of the duration. E.g. 4 steps in
					// 100 ms of a 500 ms animation give 0.05.
					step = (double)(stepStart - animationStart) / (double)steps;
					step /= (double)animationDuration;
				}
				// Zero means no time passed since the start. In that case no step is taken; the
				// thread sleeps 1 ms and the step is retried.
				if (step != 0.0) {
					if (step > 0) {
						steps++;
						timeline += step;
						// Clamped so that doStep never receives a value above 1.
						if (timeline > 1) {
							timeline = 1.0;
						}
					} else {
						// A negative step, from a clock moving backwards, ends the animation at
						// once.
						timeline = 1;
					}
					doStep(lastTimeline, timeline);
				} else {
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
                        // ignore
					}
				}
			}
		}

		/**
		 * Indicates whether the animation is finished
		 *
		 * @return true if and only if the animation has finished
		 */
		public boolean isFinished() {
			return timeline >= 1.0;
		}

	}

    /**
     * Constructor.
     *
     * @param modelController model controller to take the step
     */
    protected ModelControllerAnimation(ModelController modelController) {
        super();
        this.modelController = modelController;
    }

	/**
	 * This is the only method user classes should override.
	 * It takes two values in [0,1] describing the screen animation steps
	 * to be taken
	 *
	 * @param step1 a first intermediate view step
	 * @param step2 a second intermediate view step
	 */
	protected abstract void doStep(double step1, double step2);

	/**
     * This method starts the animation
     */
	public void start() {
		animationDuration = modelController.getMaxAnimationDuration();
		final long duration = modelController.getLastDrawDuration();
		// E.g. a last draw of 30 ms gives 32 ms per step, and the result is never below 10 ms. A
		// negative duration, meaning nothing has been drawn yet, gives Long.MAX_VALUE, which
		// always skips the animation.
		final long redrawTime = duration < 0 ? Long.MAX_VALUE : Math.max(duration+EXTRA_DURATION, 10);
        // Long division: 500/5 = 100, so 32 ms animates, while 100 ms or more jumps directly to
        // the result.
        if (redrawTime < animationDuration/MINIMAL_ANIMATON_STEPS) {
			new Thread(new Runnable() {
				public void run() {
					// The first step covers one estimated redraw, e.g. 32/500 = 0.064 of the
					// timeline.
					Invoker invoker = new Invoker((double)redrawTime/(double)animationDuration);
					while (!invoker.isFinished()) {
						try {
							// Each step runs on the event dispatch thread and is waited for, so
							// steps never overlap. The loop ends only when the timeline reaches 1.
							SwingUtilities.invokeAndWait(invoker);
						} catch (InterruptedException e) {
							Debug.error(e);
						} catch (InvocationTargetException e) {
							Debug.error(e);
						}
					}
				}
			}).start();
		} else {
            // A single step from 0 to 1, which is also the finishing step.
            SwingUtilities.invokeLater(new Invoker(1.0));
        }
    }

}
