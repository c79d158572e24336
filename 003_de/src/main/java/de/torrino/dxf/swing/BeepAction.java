/*
 * Asks the frame to copy the current file name to the clipboard when the action fires, and sounds
 * the system beep when that copy reports failure.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.util.debug.Debug;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

final class BeepAction extends ResourcedAction {
    private DxfFrameSwing frame;

    BeepAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }

	@Override
	public final void actionPerformed(ActionEvent e) {
        // The beep happens only when the copy returns false; a failing beep is just logged, so it
        // does not escape the handler.
        if (!frame.copyFilenameToClipboard()) {
            try {
                Toolkit.getDefaultToolkit().beep();
            } catch (Throwable t) {
                Debug.warning("No beep: %0", t);
            }
        }
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
