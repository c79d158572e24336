/*
 * Swing action that asks the document panel of the selected tab to show its statistics, doing
 * nothing when there is no such panel.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.dxf.view.swing.combined.CombinedPanel;

import java.awt.event.ActionEvent;

/**
 * Shows the statistics of the current document.
 */
final class MessageStatsAction extends ResourcedAction {
    private DxfFrameSwing frame;

    MessageStatsAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CombinedPanel panel = frame.viewPanel.getTabs().getCurrentPanel();
        // A null panel, as when no tab is selected, turns the firing into a no-op instead of a
        // NullPointerException.
        if (panel != null) {
            panel.showStatistics();
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
