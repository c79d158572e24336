/*
 * Action that, when performed, makes the owning LayerTree select the nodes matched by
 * LayerTree.selectedFilter, through selectMatching.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

final class SetModeFifthAction extends ResourcedAction {
    private LayerTree owner;

    SetModeFifthAction(LayerTree tree, String txt) {
        super(txt);
        owner = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.selectMatching(LayerTree.selectedFilter);
    }
}
