package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

/**
 * Copies a screenshot of the frame to the clipboard, and beeps when that fails.
 */
final class ScreenshotAction extends ResourcedAction {
    private DxfFrameSwing frame;

    ScreenshotAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (!frame.copyScreenshotToClipboard()) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
