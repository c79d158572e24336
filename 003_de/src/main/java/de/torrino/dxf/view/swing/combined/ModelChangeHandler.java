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
        // The old selection is cleared first, so the new entity is reported against an empty
        // selection.
        owner.resetSelection();
        owner.onEntitySelected(source);
    }
}
