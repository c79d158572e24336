/*
 * Brings the applet's frame into view on any action. It makes the frame visible, restores it to
 * normal state, raises it and requests focus, in that order. applet.frame must be set.
 */
package de.torrino.dxf.applet;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowWindowAction implements ActionListener {
    private DxfApplet applet;

    ShowWindowAction(DxfApplet applet)
    {
        this.applet = applet;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        applet.frame.setVisible(true);
        applet.frame.setState(Frame.NORMAL);
        applet.frame.toFront();
        applet.frame.requestFocus();
    }
}
