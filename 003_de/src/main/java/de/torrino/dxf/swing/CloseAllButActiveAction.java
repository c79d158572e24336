/*
 * Swing action tied to one frame: firing it calls navigateBack on that frame's view panel, and the
 * event is never read.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

/**
 * Closes all document tabs but the current one.
 */
final class CloseAllButActiveAction extends ResourcedAction {
    private DxfFrameSwing frame;

    CloseAllButActiveAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // viewPanel is read on every firing, so whichever panel the frame holds then is the one
        // called.
        frame.viewPanel.navigateBack();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
