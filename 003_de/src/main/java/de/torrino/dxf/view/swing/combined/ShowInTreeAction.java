/*
 * Action that switches the side tab pane to the DXF structure tree, using the index DxfViewPane
 * recorded when adding that tab, and selects there the value that SelectionEnabler stored.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

import unnamed.LocalizedTabbedPane;

final class ShowInTreeAction
    extends ResourcedAction {
    private LocalizedTabbedPane tabs;
    private DxfViewPane owner;

    ShowInTreeAction(DxfViewPane owner, String key, LocalizedTabbedPane tabs) {
        super(key);

        this.owner = owner;
        this.tabs = tabs;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing happens until a selection has supplied a value.
        if (owner.currentSource != null) {
            tabs.setSelectedIndex(owner.tabIndex);
            owner.dxfTree.select(owner.currentSource);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
