package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.OverlayPainter;
import unnamed.ClipTolerance;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * Overlay painter for the rotation dial of the {@link RotateAnyState}.
 */
final class RotateDialOverlayPainter implements OverlayPainter
{
	private RotateAnyState owner;

	RotateDialOverlayPainter(RotateAnyState owner)
	{
		this.owner = owner;
	}

	/**
	 * The radius of the rotation circle.
	 */
	static final int RADIUS = 12;
	/**
	 * The radius of the center mark.
	 */
	static final int XYPOS = 3;

	public final void paintOverlay(Graphics g, Dimension viewSize)
	{
		// Nothing is drawn while the draw area has no model bounds.
		if (StateModelController2D.getRotateOverlayDrawArea(owner.controller).getModelBounds() == null) {
			return;
		}
		// The dial is centred on the size passed in here, while RotateAnyState uses the
		// controller's lastSize for its hit tests.
		final int centerX = viewSize.width / 2;
		final int centerY = viewSize.height / 2;
		g.setColor(owner.controller.getOverlayColor());
		// draw the center mark
		g.drawOval(centerX - XYPOS, centerY - XYPOS, 2 * XYPOS, 2 * XYPOS);
		// draw the rotation circle
		g.drawOval(centerX - RADIUS, centerY - RADIUS, 2 * RADIUS, 2 * RADIUS);
		double rotationAngle = StateModelController2D.getRotationAngle(owner.controller);
		// A rotation in progress takes priority over the hover angle.
		if (rotationAngle == Double.NEGATIVE_INFINITY) {
			// no rotation?
			rotationAngle = StateModelController2D.getHoverAngle(owner.controller);
		}
		// The current-angle line is 5000 px long and is clipped to the view, so it reaches the
		// edge for any view size.
		if (rotationAngle != Double.NEGATIVE_INFINITY) {
			// The start line is 3*RADIUS = 36 px long, and the pie has radius 2*RADIUS = 24 px.
			// Arc2D takes degrees counterclockwise from the positive x axis, which matches the
			// flipped-y atan2 angles.
			if (StateModelController2D.getPreviousAngle(owner.controller) != Double.NEGATIVE_INFINITY) {
				// rotation started
				double diff = rotationAngle - StateModelController2D.getPreviousAngle(owner.controller);
				// Same wrap into [-PI, PI] as in StateModelController2D, so the pie covers the
				// short way round.
				if (diff > Math.PI) {
					diff -= 2 * Math.PI;
				} else if (diff < -Math.PI) {
					diff += 2 * Math.PI;
				}
				// draw the rotation start line
				g.drawLine(centerX, centerY, centerX + (int) (3 * RADIUS * Math.cos(StateModelController2D.getPreviousAngle(owner.controller))),
									 centerY - (int) (3 * RADIUS * Math.sin(StateModelController2D.getPreviousAngle(owner.controller))));
				// draw the arc from rotation start to now
				final Arc2D arc = new Arc2D.Double(
																					 centerX - 2 * RADIUS, centerY - 2 * RADIUS, 4 * RADIUS, 4 * RADIUS,
																					 Math.toDegrees(StateModelController2D.getPreviousAngle(owner.controller)),
																					 Math.toDegrees(diff), Arc2D.PIE);
				((Graphics2D) g).fill(arc);
			} // if (rotation started)
				// draw the line from center to arc point
			ClipTolerance.drawClippedLine(g, centerX, centerY, centerX + (int) (5000.0 * Math.cos(rotationAngle)), centerY
																																																	 - (int) (5000.0 * Math.sin(rotationAngle)), 0, viewSize.width,
																				 0, viewSize.height);
		} // if (angle known)
	}// public void paintOverlay(Graphics, Dimension);
}
