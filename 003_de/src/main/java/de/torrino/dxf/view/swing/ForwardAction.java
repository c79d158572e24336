/*
 * Toolbar action that moves one step forward in the StructureTreePanel's selection history, the
 * counterpart of BackwardAction.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

import de.torrino.gimmicks.swing.ResourcedAction;

final class ForwardAction extends ResourcedAction {
    private StructureTreePanel owner;

	ForwardAction(StructureTreePanel owner, String resourceKey) {
		super(resourceKey);
        this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Acts only when an entry exists after the current one: with three entries, index 1 moves
		// to 2, while index 2 does nothing because 3 > 3 fails.
		if (owner.historyIndex >= 0
            && owner.history.size() > owner.historyIndex+1) {
            owner.navigating = true;
            try {
                TreePath tp = (TreePath) owner.history.get(++owner.historyIndex);
                owner.tree.setSelectionPath(tp);
                owner.tree.scrollPathToVisible(tp);
            } finally {
                owner.navigating = false;
            }
        }
	}
	
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// eigenes Objekt!
		return super.clone();
	}
}
