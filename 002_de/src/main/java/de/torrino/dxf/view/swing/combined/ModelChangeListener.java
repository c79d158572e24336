/*
 * Handles a node selection by first repainting the owner's view and then passing the new node on
 * as the pick result.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.NodeSelectionListener;

import unnamed.EntityNode;

final class ModelChangeListener implements NodeSelectionListener {

    private CombinedView2 owner;

    ModelChangeListener(CombinedView2 combinedWorkspace) {
        super();
        this.owner = combinedWorkspace;
    }

    @Override
    public final void onNodeSelected(EntityNode newModel) {
        this.owner.repaintView();
        this.owner.firePickResult(newModel);
    }
}
