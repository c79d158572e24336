package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.ViewNavigator;

final class ResetViewYZListener
        implements ActionListener
{
    private ViewNavigator controller;

    /*package*/ ResetViewYZListener(ViewButtonsPanel owner,
                                    ViewNavigator controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Resets to the YZ view. The code 120 is passed unchanged to the navigator.
        controller.resetView(120);
    }
}
