package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.ViewDocument;

/**
 * The action for zooming to the full extent.
 */

final class ZoomAllAction extends ToolBarAction {

    ZoomAllAction(DefaultToolFactory factory, ViewDocument document, long mask, String drawableKey) {
        super(document, 281474976710656L, drawableKey);
    }

    /**
     * Zooms to show everything.
     * @param evt the action event
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Delegates entirely to the document; the action keeps no zoom state of its own.
        document.zoomAll();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
