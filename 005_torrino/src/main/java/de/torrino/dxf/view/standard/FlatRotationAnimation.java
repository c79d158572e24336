package de.torrino.dxf.view.standard;

import de.torrino.trafo.Point2D;

import java.awt.Dimension;

/**
 * Implementation of a 2D simple flat rotation animation task
 */
public class FlatRotationAnimation extends ModelControllerAnimation {
	/**
	 * Angle that has to be done during the animation,
	 * positive values means counterclockwise rotation,
	 * negative clockwise
	 */
	private final double angle;

	/**
	 * Constructor taking the angle
	 *
	 * @param modelController model controller to take the step
	 * @param angle angle to be used for rotation
	 */
	public FlatRotationAnimation(ModelController modelController,
			double angle) {
		super(modelController);
		this.angle = angle;
    }

	/**
	 * Take the region given by the two time values and
	 * rotate by the corresponding part of the angle around the view center
	 *
	 * @param step1 starting time of the region
	 * @param step2 end time of the region
	 */
	protected void doStep(double step1, double step2) {
		// The deltas of all steps add up to angle because the timeline runs from 0 to 1. E.g.
		// angle 0.5 over the region 0.2 to 0.3 rotates by 0.05.
		final double deltaAngle = angle*(step2-step1);
		final Dimension viewSize = modelController.getViewSize();
		// Recomputed each step, so a resize during the animation rotates around the new center.
		final Point2D viewCenter = new Point2D(0.5*viewSize.width, 0.5*viewSize.height);
		final boolean finished = step2 >= 1;
		modelController.rotateAround(deltaAngle, viewCenter, finished);
	}

}
