package de.torrino.dxf.view.swing.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import de.torrino.dxf.view.standard.spatial.SpatialController;
import unnamed.LocalizedCheckBox;

/**
 * Check box bound to a SpatialController. Selection follows the back clipping property; the
 * enabled state follows the projection property.
 */
public final class BackClipCheckBox extends LocalizedCheckBox implements PropertyChangeListener
{
	SpatialController manipulator;

	public BackClipCheckBox()
	{
		super("cbBackclip", false);
		this.addItemListener(new BackClipItemListener(this));
	}

	/**
	 * Sets the projection manipulator whose back clipping this check box controls.
	 *
	 * @param newManipulator the projection manipulator you want to control, may be <i>null</i>.
	 * 						    This instance adds itself as property change listener
	 * 						    to the manipulator.
	 */
	public final void setManipulator(SpatialController newManipulator)
	{
		// Detach from the old manipulator first, so its events can no longer change this box.
		if (this.manipulator != null)
		{
			this.manipulator.getPropertyChangeSupport().removePropertyChangeListener(this);
		}
		this.manipulator = newManipulator;
		if (newManipulator != null)
		{
			newManipulator.getPropertyChangeSupport().addPropertyChangeListener(this);
			// Sync at once, because property events arrive only on later changes.
			this.setSelected(newManipulator.isBackClipEnabled());
			this.setEnabled(this.manipulator.hasPerspectiveModel());
		}
		else
		{
			// Without a manipulator there is nothing to toggle.
			this.setEnabled(false);
		}
	}

	/**
	 * Updates the {@link #isSelected()} and {@link #isEnabled()} status of the checkbox
	 * when the projection manipulator's <tt>BackClippingEnabled</tt> and <tt>ProjectionEnabled</tt>
	 * properties change.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		if ("ProjectionManipulator.BackClippingEnabled".equals(e.getPropertyName()))
		{
			// Both handled properties must carry a non-null Boolean, or unboxing throws.
			this.setSelected((Boolean)e.getNewValue());
		}
		else if ("ProjectionManipulator.ProjectionEnabled".equals(e.getPropertyName()))
		{
			this.setEnabled((Boolean)e.getNewValue());
		}
	}

}
