/*
 * Text search action whose target is a FlatZoomListener bound to this action and the given drawing
 * controller.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.swing.TextSearchAction;

import unnamed.DrawingController;

public final class FlatZoomTool
    extends TextSearchAction {
    public FlatZoomTool(final DrawingController doc) {
        setTarget(new FlatZoomListener(this, doc));
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
