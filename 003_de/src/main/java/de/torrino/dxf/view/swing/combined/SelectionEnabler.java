/*
 * Reacts to each pick result from the document tabs. It records the true color of the hit's style
 * as DxfViewPane.currentSource and enables the show-in-tree action only when that color is not
 * null; a null hit just disables the action.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.view.swing.ResultCallback;

import unnamed.EntityNode;
import unnamed.EntityStyle;

final class SelectionEnabler
    implements ResultCallback {
    private DxfViewPane owner;

    SelectionEnabler(DxfViewPane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void accept(EntityNode hit) {
        final EntityStyle source;
        boolean enabled = false;

        if (hit != null && (source = hit.createEntity()) != null) {
            owner.currentSource = source.getTrueColor();
            enabled = owner.currentSource != null;
        }

        owner.showInTreeAction.setEnabled(enabled);
    }
}
