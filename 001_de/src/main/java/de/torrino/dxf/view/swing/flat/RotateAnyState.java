/*
 * Drives the free-rotation mode of a 2D model view by turning mouse events from the controller
 * into rotations around the view center. Angles are measured with atan2 from the center and kept
 * in the controller's rotationAngle, previousAngle and hoverAngle fields, where
 * Double.NEGATIVE_INFINITY means no angle; the dial painter reads the same fields. A press records
 * the start angle and each drag rotates by the change since the last angle. The release also
 * pushes the transformation onto the history and then clears both angles. Activation installs the
 * cursor and the dial overlay; deactivation removes the overlay and clears the angles.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.OverlayPainter;
import unnamed.Config;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * Control state which rotates the view around its center.
 * The overlay-drawer {@link #overlayPainter} shows a rotation circle and a small circle
 * in the center position.
 */
public final class RotateAnyState extends StateModelController2D.ControlState
{
	/**
	 * The same instance is added on activation and removed on refused activation or deactivation,
	 * so each removal matches the painter that was added.
	 */
	private final OverlayPainter overlayPainter = new RotateDialOverlayPainter(this);
	/**
	 * Package-private so the dial painter can reach the shared angles through the controller.
	 */
	final StateModelController2D controller;

	public RotateAnyState(StateModelController2D controller, long flag,
																	String rootName)
	{
		super(flag, rootName);
		this.controller = controller;
	}

	@Override
	public final void handleMousePressed(MouseEvent event)
	{
		final int centerX = StateModelController2D.getRotateSize(controller).width / 2;
		final int centerY = StateModelController2D.getRotateSizeFallback(controller).height / 2;
		prevX = event.getX();
		prevY = event.getY();

		// check if point is in rotate area
		if (StateModelController2D.isOutsideRotateRadius(prevX, prevY, centerX, centerY)) {
			// The y difference is inverted because screen y grows downward, so angles run
			// counterclockwise: a press 20 px right of center gives 0, one 20 px above gives π/2;
			// presses within 12 px of the center leave the angles unchanged.
			StateModelController2D.setRotationAngle(controller, Math.atan2(centerY - event.getY(), event.getX()
				- centerX));
			// With start and current angle equal, the painter draws the start line and an empty
			// arc.
			StateModelController2D.setPreviousAngle(controller, StateModelController2D.getRotationAngle(controller));
			StateModelController2D.getRotateDrawArea(controller).repaint();
		}
	}// public void handleMousePressed(MouseEvent)

	private void rotateTo(MouseEvent event, boolean push)
	{
		final int centerX = StateModelController2D.getPanSize(controller).width / 2;
		final int centerY = StateModelController2D.getPanSizeFallback(controller).height / 2;

		// check if point is in rotate area
		if (StateModelController2D.isOutsideRotateRadius(event.getX(), event.getY(), centerX, centerY)) {
			final double nextAngle = Math.atan2(centerY - event.getY(), event.getX() - centerX);
			// The view is rotated only if the previous mouse position was also outside the 12 px
			// zone, so dragging out of the center does not make the view jump; e.g. a stored 0.5
			// and a next angle of 0.8 rotate by 0.3.
			if (StateModelController2D.isOutsideRotateRadius(prevX, prevY, centerX, centerY)
				&& StateModelController2D.getRotationAngle(controller) != nextAngle) {
				controller.rotateBy(nextAngle - StateModelController2D.getRotationAngle(controller));
			}

			StateModelController2D.setRotationAngle(controller, nextAngle);
			// if no previous angle, this is a click into the rotator
			// -> set the previous angle to draw the line into the correct direction
			if (StateModelController2D.getPreviousAngle(controller) == Double.NEGATIVE_INFINITY) {
				StateModelController2D.setPreviousAngle(controller, StateModelController2D.getRotationAngle(controller));
			}
			// Only positions outside the zone become the new reference point.
			prevX = event.getX();
			prevY = event.getY();
		} // (if in rotate area)
		// A drag shows the reduced model, and the release (push true) shows the full model again.
		StateModelController2D.getRotateStateDrawArea(controller).displayReducedModel(!push);
		controller.updateView();
		if (push) {
			// Only the end of a gesture is recorded in the history, not every drag step.
			StateModelController2D.pushTrafoState(controller);
		}
	}// private void rotateTo(MouseEvent, boolean)

	@Override
	public final void handleMouseDragged(MouseEvent event)
	{
		rotateTo(event, false);
	}

	@Override
	public final void handleMouseReleased(MouseEvent event)
	{
		rotateTo(event, true);
		// With both angles cleared, the painter falls back to the hover angle and the next press
		// starts a new gesture.
		StateModelController2D.setPreviousAngle(controller, Double.NEGATIVE_INFINITY);
		StateModelController2D.setRotationAngle(controller, Double.NEGATIVE_INFINITY);
	}

	@Override
	public final void handleMouseMoved(MouseEvent event)
	{
		final int centerX = StateModelController2D.getHoverSize(controller).width / 2;
		final int centerY = StateModelController2D.getHoverSizeFallback(controller).height / 2;
		final int x = event.getX();
		final int y = event.getY();
		// check if point is in rotate area
		if (StateModelController2D.isOutsideRotateRadius(x, y, centerX, centerY)) {
			// The hover angle lets the dial show a direction line before any button is pressed;
			// inside the zone it is cleared, which hides the line.
			StateModelController2D.setHoverAngle(controller, Math.atan2(centerY - y, x - centerX));
		} else {
			StateModelController2D.setHoverAngle(controller, Double.NEGATIVE_INFINITY);
		}
		StateModelController2D.getHoverDrawArea(controller).repaint();
	}

	@Override
	public final void handleMouseEntered(MouseEvent event)
	{
		handleMouseMoved(event);
	}

	@Override
	public final void handleMouseLeft(MouseEvent event)
	{
		StateModelController2D.setHoverAngle(controller, Double.NEGATIVE_INFINITY);
		StateModelController2D.getLeaveDrawArea(controller).repaint();
	}

	@Override
	public final boolean activate()
	{
		if (super.activate()) {
			if (initialized) {
				// only if complete
				final Component component = StateModelController2D.getActivateDrawArea(controller).getViewComponent();
				component.setCursor(StateModelController2D.isUseCustomCursors() ? Config.createCustomCursor(
																																			(Icon) getValue("ACTIVE_ICON"), Color.black, null,
																																			(String) getValue("LABEL_TEXT"),
																																			StateModelController2D.getRotateCursor()) : StateModelController2D.getRotateCursorFallback());
				// ... and paint
				StateModelController2D.getOverlayAddDrawArea(controller).addOverlayPainter(overlayPainter, false);
				StateModelController2D.getRepaintDrawArea(controller).repaint();
			}
			return true;
		}
		// When activation is refused, the overlay is removed and the angles are cleared, as
		// deactivate does.
		StateModelController2D.getOverlayRemoveDrawArea(controller).removeOverlayPainter(overlayPainter, false);
		// setRotationAngle returns its argument, so this one line clears both the rotation and the
		// hover angle.
		StateModelController2D.setHoverAngle(controller, StateModelController2D.setRotationAngle(controller, Double.NEGATIVE_INFINITY));
		return false;
	}

	@Override
	protected final void deactivate()
	{
		super.deactivate();
		StateModelController2D.getDeactivateDrawArea(controller).removeOverlayPainter(overlayPainter, false);
		StateModelController2D.setHoverAngle(controller, StateModelController2D.setRotationAngle(controller, Double.NEGATIVE_INFINITY));
		// The repaint makes the removed dial vanish from the view.
		StateModelController2D.getDeactivateRepaintDrawArea(controller).repaint();
	}
}
