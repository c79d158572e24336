/*
 * Hands the canvas of each view it handles to a PaperSizeAction, so that action works on the same
 * canvas as the view.
 */
package de.torrino.dxf.applet;

import de.torrino.dxf.view.swing.PaperSizeAction;

import unnamed.CanvasView;

final class ViewUpdateListener implements EntityHandler {
    private PaperSizeAction view;
    ViewUpdateListener(XmlLayoutHandler handler, PaperSizeAction view)
    {
        super();
        this.view = view;
    }

    @Override
    public final void handle(final CanvasView obj)
    {
        view.setDocument(obj.getCanvas());
    }
}
