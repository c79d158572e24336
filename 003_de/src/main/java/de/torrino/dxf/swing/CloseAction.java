/*
 * Swing action tied to one frame: firing it calls refresh on that frame's view panel, and the
 * event itself is not read.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

/**
 * Closes the current document tab.
 */
final class CloseAction extends ResourcedAction {
    private DxfFrameSwing frame;

    CloseAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // viewPanel is read at each firing, so a panel set later is the one refreshed.
        frame.viewPanel.refresh();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
