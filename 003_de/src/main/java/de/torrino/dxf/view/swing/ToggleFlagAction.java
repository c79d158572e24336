/*
 * Action that, when performed, passes one ActionHandler, made with the action, to the owning
 * LayerTree's forEachSelected for the tree's selected nodes.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

import unnamed.Consumer;

final class ToggleFlagAction extends ResourcedAction {
	private final Consumer handler = new ActionHandler();
	private LayerTree owner;

	ToggleFlagAction(LayerTree tree, String txt) {
	    super(txt);
	    owner = tree;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
	    owner.forEachSelected(handler);
	}
}
