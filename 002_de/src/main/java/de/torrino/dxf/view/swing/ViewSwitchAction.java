/*
 * Action that switches the drawing view to a fixed fill mode; its initial active state mirrors
 * whether the view already uses that mode.
 */
package de.torrino.dxf.view.swing;

import unnamed.DrawingView;
import unnamed.FillMode;

/**
 * The action for switching to a given view.
 */

public final class ViewSwitchAction extends DelayedAction {
    private final FillMode target;

    public ViewSwitchAction(FillMode target, DrawingView document, long mask, String drawableKey) {
        super(document, mask, drawableKey);
        this.target = target;
        if (document.getDrawMode() == target) {
            activate();
        } else {
            deactivate();
        }
    }

    public final boolean isSticky() {
        return false;
    }

    @Override
    public final boolean activate() {
        // The mode is only changed when the superclass accepts the activation.
        if (super.activate()) {
            document.setDrawMode(target);
            return true;
        } else {
            return false;
        }
    }
}
