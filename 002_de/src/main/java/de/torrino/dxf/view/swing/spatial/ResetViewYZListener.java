package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.DrawingView;

final class ResetViewYZListener
        implements ActionListener
{
    private DrawingView controller;

    /*package*/ ResetViewYZListener(ViewButtonsPanel owner,
                                    DrawingView controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Resets to the YZ view. The code 120 is passed unchanged to the view.
        controller.setZoomMode(120);
    }
}
