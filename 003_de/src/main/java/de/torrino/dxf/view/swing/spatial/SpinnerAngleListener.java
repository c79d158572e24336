package de.torrino.dxf.view.swing.spatial;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A change listener to listen to the angle spinner on the {@link ViewAnglePanel}.
 */
final class SpinnerAngleListener implements ChangeListener
{
	private ViewAnglePanel owner;

	SpinnerAngleListener(ViewAnglePanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Sets the projection's zoom angle according to the spinner's value,
	 * and resets the view.
	 */
	@Override
	public final void stateChanged(ChangeEvent e)
	{
		// Spinner changes are ignored while no projection is attached.
		if (owner.projection != null)
		{
			// The spinner value is truncated to whole degrees, then converted to radians, e.g.
			// 45.7 becomes 45° (about 0.785 rad).
			owner.projection.setViewAngle(Math.toRadians(((Number)owner.angleSpinner.getValue()).intValue()));
			owner.projection.commitViewChange();
		}
	}
}
