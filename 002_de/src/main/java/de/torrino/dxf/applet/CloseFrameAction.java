/*
 * Action whose display properties come from the resource key given to its superclass; when
 * triggered, it asks the applet to close its frame.
 */
package de.torrino.dxf.applet;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

final class CloseFrameAction extends ResourcedAction {
	private DxfApplet applet;

	@Override
	protected final Object clone() throws CloneNotSupportedException { return super.clone(); }

	CloseFrameAction(DxfApplet applet, String key) {
		super(key);
		this.applet = applet;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		applet.closeFrame();
	}
}
