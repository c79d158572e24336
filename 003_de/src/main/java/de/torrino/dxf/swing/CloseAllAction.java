/*
 * Swing action tied to one frame: firing it calls reloadAll on that frame's view panel, ignoring
 * the event.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

/**
 * Closes all document tabs.
 */
final class CloseAllAction extends ResourcedAction {
    private DxfFrameSwing frame;

    CloseAllAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // viewPanel is read at each firing, so a panel set later is the one reloaded.
        frame.viewPanel.reloadAll();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
