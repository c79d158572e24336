/*
 * Action that, when performed, passes one EnableHandler, made with the action, to the owning
 * LayerTree's forEachSelected for the tree's selected nodes.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

import unnamed.Consumer;

final class EnableAction extends ResourcedAction {
    private final Consumer handler = new EnableHandler(this);
    private LayerTree owner;

    EnableAction(LayerTree tree, String txt) {
        super(txt);
        owner = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.forEachSelected(handler);
    }
}
