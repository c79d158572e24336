package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.NamedAction;

import java.awt.event.ActionEvent;

/**
 * Delegates to the frame's redraw. The action holds nothing but the frame reference.
 */
final class RedrawAction extends NamedAction {
    private DxfFrameSwing frame;
    RedrawAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }
	@Override
	public final void actionPerformed(ActionEvent e) {
		frame.redraw();
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
