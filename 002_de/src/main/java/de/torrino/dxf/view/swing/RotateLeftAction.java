package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.RotateView;
import unnamed.ViewDocument;

/**
 * The action for rotating the view rectangle.
 */

final class RotateLeftAction extends ToolBarAction {

    RotateLeftAction(DefaultToolFactory factory, ViewDocument document, long mask, String drawableKey) {
        super(document, 4398046511104L, drawableKey);
    }

    /**
     * Rotates the view by a quarter turn.
     * @param evt the action event
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Positive quarter turn of π/2 radians; the right rotation uses the negated angle.
        new RotateView(document, Math.PI/2).execute();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
