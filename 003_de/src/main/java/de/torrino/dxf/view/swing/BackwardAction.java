/*
 * Toolbar action that moves one step back in the StructureTreePanel's selection history.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

import de.torrino.gimmicks.swing.ResourcedAction;

final class BackwardAction extends ResourcedAction {
    
    private StructureTreePanel owner;

	BackwardAction(StructureTreePanel owner, String resourceKey) {
		super(resourceKey);
        this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        if (owner.historyIndex > 0) {
            // The flag makes updateSelection, fired by setSelectionPath, skip recording this step
            // as a new history entry; finally clears it on any exit.
            owner.navigating = true;
            try {
                // With history [A,B,C] at index 2, the index becomes 1 and B is selected.
                TreePath tp = (TreePath) owner.history.get(--owner.historyIndex);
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
