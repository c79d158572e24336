/*
 * Action that, when performed, passes one FlipFlagActionHandler, made with the action, to the
 * owning LayerTree's forEachSelected for the tree's selected nodes.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

import unnamed.Consumer;

final class FlipFlagAction extends ResourcedAction {
    private final Consumer handler = new FlipFlagActionHandler(this);
	private LayerTree owner;

    FlipFlagAction(LayerTree tree, String txt) {
        super(txt);
        owner = tree;
    }

	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.forEachSelected(handler);
	}
}
