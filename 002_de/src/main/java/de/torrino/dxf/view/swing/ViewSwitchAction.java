package de.torrino.dxf.view.swing;

import unnamed.DocumentView;
import unnamed.ViewDocument;

/**
 * The action for switching to a given view.
 */

public final class ViewSwitchAction extends DelayedAction {
    private final DocumentView target;

    public ViewSwitchAction(DocumentView target, ViewDocument document, long mask, String drawableKey) {
        super(document, mask, drawableKey);
        this.target = target;
        // The initial state mirrors whether the target is already the document's current view.
        if (document.getCurrentView() == target) {
            activate();
        } else {
            deactivate();
        }
    }

    @Override
    public final boolean isSticky() {
        return false;
    }

    @Override
    public final boolean activate() {
        if (super.activate()) {
            // The document switches views only if the superclass accepted the activation.
            document.setCurrentView(target);
            return true;
        } else {
            return false;
        }
    }
}
