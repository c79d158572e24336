package de.torrino.dxf.view.swing;

import unnamed.LayerGroupSource;

/**
 * Passes a layer source to the tree when run
 */
final class UpdateItemRunnable implements Runnable {
    private LayerGroupSource item;
    private LayerTree owner;

    UpdateItemRunnable(LayerTree owner, LayerGroupSource item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        // Hands the source to the tree only when run, so the call can be queued and executed
        // later.
        owner.setLayerSource(item);
    }
}
