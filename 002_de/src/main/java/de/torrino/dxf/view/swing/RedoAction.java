package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.DrawingView;

/**
 * The action for going forward in the history.
 */

final class RedoAction extends ToolBarTool {

    RedoAction(DefaultToolFactory factory, DrawingView document, long mask, String drawableKey) {
        super(document, 2199023255552L, drawableKey);
        // Starts disabled until a view change notification enables it.
        setEnabled(false);
    }

    /**
     * Goes forward in the history.
     * @param event the action event
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        document.zoomIn();
    }

    @Override
    public final void onRedoStateChanged(boolean newModelChosen) {
        // The enabled state simply follows the flag of the latest view change notification.
        setEnabled(newModelChosen);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
