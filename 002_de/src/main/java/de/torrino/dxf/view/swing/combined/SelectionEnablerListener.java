package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.NodeSelectionListener;

import unnamed.Drawable;
import unnamed.PropertyResolver;

final class SelectionEnablerListener implements NodeSelectionListener {
    private CombinedPanel panel;

    SelectionEnablerListener(CombinedPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void onNodeSelected(Drawable selectedObject) {
        final boolean valid;
        final PropertyResolver resolver;
        // The assignment inside the condition runs only when a resolver exists. Without one, the
        // last selected object is kept, but the action is disabled.
        valid = selectedObject != null && (resolver = selectedObject.getResolver()) != null &&
                (this.panel.selectedObject = resolver.getBlock()) != null;
        this.panel.showInTreeAction.setEnabled(valid);
    }
}
