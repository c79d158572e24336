/*
 * Brings the applet's frame to the user: it makes the frame visible, restores it from iconified
 * state, raises it and requests focus. The frame must already exist.
 */
package de.torrino.dxf.applet;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowWindowAction implements ActionListener {
	private DxfApplet applet;

	ShowWindowAction(DxfApplet applet) {
		this.applet = applet;
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		applet.frame.setVisible(true);
		applet.frame.setState(Frame.NORMAL);
		applet.frame.toFront();
		applet.frame.requestFocus();
	}
}
