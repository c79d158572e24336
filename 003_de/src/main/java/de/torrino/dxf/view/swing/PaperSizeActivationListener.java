package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the action's ACTIVATION property. Every change clears the view's flag, as refresh
 * does.
 */
final class PaperSizeActivationListener implements PropertyChangeListener {
    private PaperSizeAction owner;

    PaperSizeActivationListener(final PaperSizeAction owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent e) {
        if (owner.drawingView != null) {
            owner.drawingView.refresh(false);
        }
    }
}
