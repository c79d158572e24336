package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import unnamed.DrawingView;
import unnamed.RotationAnimation;

/**
 * The action for rotating the view rectangle.
 */

final class RotateRightAction extends ToolBarAction {

    RotateRightAction(DefaultToolFactory factory, DrawingView document, long mask, String drawableKey) {
        super(document, 8796093022208L, drawableKey);
    }

    /**
     * Rotates the view by a quarter turn in the opposite direction.
     * @param evt the action event
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Negative quarter turn of -π/2 radians, mirroring the left rotation.
        new RotationAnimation(document, -Math.PI/2).start();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
