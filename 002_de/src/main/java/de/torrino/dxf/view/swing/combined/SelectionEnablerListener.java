/*
 * Enables show-in-tree only for a selected node whose entity and true color can both be resolved.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.NodeSelectionListener;

import unnamed.EntityNode;
import unnamed.EntityStyle;

final class SelectionEnablerListener implements NodeSelectionListener {
    private DxfViewPane panel;

    SelectionEnablerListener(DxfViewPane panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onNodeSelected(EntityNode selectedObject) {
        final boolean valid;
        final EntityStyle resolver;
        // Short-circuit evaluation: currentSource is assigned only when the node and its entity
        // are non-null, so a null selection leaves the previous value in place.
        valid = selectedObject != null && (resolver = selectedObject.createEntity()) != null &&
                (this.panel.currentSource = resolver.getTrueColor()) != null;
        this.panel.showInTreeAction.setEnabled(valid);
    }
}
