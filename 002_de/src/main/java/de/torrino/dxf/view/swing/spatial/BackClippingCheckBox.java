/*
 * A check box that mirrors and toggles back clipping on a SpatialController. setManipulator moves
 * this box's property listener from the old controller to the new one and copies the current
 * state. propertyChange keeps the box in step with controller events, while
 * BackClippingItemListener writes changes made by the user back to the controller.
 */
package de.torrino.dxf.view.swing.spatial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import de.torrino.dxf.view.standard.spatial.SpatialController;
import unnamed.LocalizedCheckBox;

/**
 * This class provides a check box to toggle back clipping
 */
public final class BackClippingCheckBox
        extends LocalizedCheckBox
        implements PropertyChangeListener
{
    /*package*/ SpatialController manipulator;

    public BackClippingCheckBox()
    {
        super("cbBackclip", false);
        addItemListener(new BackClippingItemListener(this));
    }

    public final void setManipulator(SpatialController newManipulator)
    {
        // The box detaches from the old controller first, so that controller's later events no
        // longer change this box.
        if (manipulator != null)
        {
            manipulator.getPropertyChangeSupport().removePropertyChangeListener(this);
        }
        manipulator = newManipulator;
        if (newManipulator != null)
        {
            newManipulator.getPropertyChangeSupport().addPropertyChangeListener(this);
            // The manipulator field is already set at this point, so the item event this may fire
            // writes the same value straight back to the new controller.
            setSelected(newManipulator.isBackClipEnabled());
            setEnabled(manipulator.isPerspective());
        }
        // The final enabled state requires a perspective controller. With a null controller the
        // box ends up disabled.
        setEnabled(newManipulator != null && newManipulator.isPerspective());
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // The property names are matched exactly. Any other property is ignored.
        if ("ProjectionManipulator.BackClippingEnabled".equals(evt.getPropertyName()))
        {
            setSelected((Boolean) evt.getNewValue());
        }
        else if ("ProjectionManipulator.ProjectionEnabled".equals(evt.getPropertyName()))
        {
            setEnabled((Boolean) evt.getNewValue());
        }
    }
}
