package de.torrino.dxf.view.swing.spatial;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*package*/ final class RotationSliderListener
        implements ChangeListener
{
    private ViewAngleSpinnerPanel owner;


    RotationSliderListener(ViewAngleSpinnerPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(final ChangeEvent e)
    {
        if (owner.viewModel != null)
        {
            // The spinner value is taken as whole degrees, with any fraction cut by intValue, and
            // converted to radians before the view is reset.
            owner.viewModel.setOffsetX(Math.toRadians(((Number) owner.angleSpinner.getValue()).intValue()));
            owner.viewModel.resetView();
        }
    }
}
