/*
 * Action that passes zooming out to the frame's current view panel; the panel field is read when
 * the action fires, not when it is built.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

final class ZoomOutAction extends ResourcedAction {
    private DxfFrameSwing frame;
    ZoomOutAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.viewPanel.zoomOut();
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
