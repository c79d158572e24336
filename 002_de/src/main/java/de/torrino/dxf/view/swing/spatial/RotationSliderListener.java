/*
 * On every change, reads the owner's angle spinner as whole degrees, converts them to radians and
 * sets the result as the projection's view angle, then commits it. Example: 90.7 truncates to 90,
 * which gives π/2.
 */
package de.torrino.dxf.view.swing.spatial;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*package*/ final class RotationSliderListener
        implements ChangeListener
{
    private ViewAnglePanel owner;


    RotationSliderListener(ViewAnglePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent e)
    {
        if (owner.projection != null)
        {
            owner.projection.setViewAngle(Math.toRadians(((Number) owner.angleSpinner.getValue()).intValue()));
            owner.projection.commitViewChange();
        }
    }
}
