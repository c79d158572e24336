/*
 * Swing action that asks the document panel of the selected tab to show its messages, doing
 * nothing when there is no such panel.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.dxf.view.swing.combined.CombinedPanel;

import java.awt.event.ActionEvent;

/**
 * Shows the messages of the current document.
 */
final class MessageLogAction extends ResourcedAction {
    private DxfFrameSwing frame;

    MessageLogAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CombinedPanel panel = frame.viewPanel.getTabs().getCurrentPanel();
        // A null panel, as when no tab is selected, turns the firing into a no-op instead of a
        // NullPointerException.
        if (panel != null) {
            panel.showMessages();
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
