package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.DrawingView;

final class ResetViewXYListener
        implements ActionListener
{
    private DrawingView controller;

    /*package*/ ResetViewXYListener(ViewButtonsPanel owner,
                                    DrawingView controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Resets to the XY view. The code 122 is passed unchanged to the view.
        controller.setZoomMode(122);
    }
}
