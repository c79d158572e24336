/*
 * Jumps from the model view to the DXF tree: it switches the right-hand tabs to the DXF tree tab
 * and selects the panel's selected object there.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

import unnamed.TabbedContainer;

final class ShowInTreeAction extends LocalizedAction {

    private TabbedContainer tabs;

    private CombinedPanel panel;

    ShowInTreeAction(CombinedPanel combinedPanel, String actionName, TabbedContainer tabbedContainer) {
        super(actionName);
        this.panel = combinedPanel;
        this.tabs = tabbedContainer;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // With no selected object the action does nothing. The panel builds this action only
        // together with the DXF tree, so the tab index and the tree both exist here.
        if (this.panel.selectedObject != null) {
            this.tabs.setSelectedIndex(this.panel.dxfTreeTabIndex);
            this.panel.dxfStructure.selectObject(this.panel.selectedObject);

        }
    }

    @Override
    public final Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }
}
