/*
 * Action that asks the viewer frame to repaint itself; it keeps no state apart from the frame
 * reference.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

final class RedrawAction extends ResourcedAction {
    private DxfFrameSwing frame;
    RedrawAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.repaint();
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
