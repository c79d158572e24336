package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.DrawingView;

/**
 * The action for going back in the history.
 */

final class UndoAction extends ToolBarTool {

    UndoAction(DefaultToolFactory factory, DrawingView document, long mask, String drawableKey) {
        super(document, 1099511627776L, drawableKey);
        // Starts disabled until a model change notification enables it.
        setEnabled(false);
    }

    /**
     * Goes back in the history.
     * @param event the action event
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        document.zoomOut();
    }

    @Override
    public final void onUndoStateChanged(boolean viewChanged) {
        // The enabled state simply follows the flag of the latest model change notification.
        setEnabled(viewChanged);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
