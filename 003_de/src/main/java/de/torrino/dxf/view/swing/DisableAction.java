/*
 * Action that, when performed, passes one DisableHandler, made with the action, to the owning
 * LayerTree's forEachSelected for the tree's selected nodes.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

import unnamed.Consumer;

final class DisableAction extends ResourcedAction {
	private final Consumer handler = new DisableHandler(this);
    private LayerTree owner;

    DisableAction(LayerTree tree, String txt) {
        super(txt);
        owner = tree;
    }

	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.forEachSelected(handler);
	}
}
