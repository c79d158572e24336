package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.ViewNavigator;

final class ResetViewXYListener
        implements ActionListener
{
    private ViewNavigator controller;

    /*package*/ ResetViewXYListener(ViewButtonsPanel owner,
                                    ViewNavigator controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Resets to the XY view. The code 122 is passed unchanged to the navigator.
        controller.resetView(122);
    }
}
