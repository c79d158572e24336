package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.NodeSelectionListener;

import unnamed.Drawable;

/**
 * On every node selection, refreshes the workspace's views first and then shows the newly selected
 * model.
 */
final class ModelChangeListener implements NodeSelectionListener {

    private CombinedWorkspace owner;

    ModelChangeListener(CombinedWorkspace combinedWorkspace) {
        super();
        this.owner = combinedWorkspace;
    }

    @Override
    public final void onNodeSelected(Drawable newModel) {
        CombinedWorkspace.refreshViews(this.owner);
        CombinedWorkspace.showSelection(this.owner, newModel);
    }
}
