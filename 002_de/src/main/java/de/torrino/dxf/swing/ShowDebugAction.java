/*
 * Menu action that opens the debug window: Debug.showWindow(false) returns the window, which is
 * then made visible.
 */
package de.torrino.dxf.swing;

import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowDebugAction extends AbstractAction {

	ShowDebugAction(DxfFrameSwing frame, String title) {
		super(title);
	}
		
	@Override
	public final void actionPerformed(ActionEvent event) {
		Debug.showWindow(false).setVisible(true);
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
