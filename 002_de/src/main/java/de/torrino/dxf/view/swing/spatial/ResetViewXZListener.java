package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.DrawingView;

final class ResetViewXZListener
        implements ActionListener
{
    private DrawingView controller;

    /*package*/ ResetViewXZListener(ViewButtonsPanel owner,
                                    DrawingView controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Resets to the XZ view. The code 121 is passed unchanged to the view.
        controller.setZoomMode(121);
    }
}
