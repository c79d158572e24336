package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.ResultCallback;

import unnamed.EntityNode;

/**
 * Callback that turns a result into the owner's selection.
 */
final class ModelChangeHandler
        implements ResultCallback {
    private CombinedView2 owner;

    ModelChangeHandler(CombinedView2 owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(EntityNode source) {
        // The view paints the entity selected in the pick results (getSelectedPickResult), so a
        // repaint shows the new selection.
        owner.repaintView();
    }
}
