package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.ViewNavigator;

final class ResetViewXZListener
        implements ActionListener
{
    private ViewNavigator controller;

    /*package*/ ResetViewXZListener(ViewButtonsPanel owner,
                                    ViewNavigator controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Resets to the XZ view. The code 121 is passed unchanged to the navigator.
        controller.resetView(121);
    }
}
