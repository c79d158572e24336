/*
 * Calls goForward on the given ViewNavigator each time its action fires. ViewButtonsPanel attaches
 * it to its Next button and passes its DrawingView as the navigator.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.ViewNavigator;

final class NextViewListener
        implements ActionListener
{
    private ViewNavigator controller;

    /*package*/ NextViewListener(ViewButtonsPanel owner,
                                 ViewNavigator controller)
    {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        controller.goForward();
    }
}
