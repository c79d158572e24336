/*
 * Calls the owning LayerTree's updateActionStates on every tree selection change, so the actions
 * follow the current selection.
 */
package de.torrino.dxf.view.swing;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class SelectionChangeListener implements TreeSelectionListener {
    private LayerTree owner;

    SelectionChangeListener(LayerTree owner) {
        this.owner = owner;
    }

	@Override
	public final void valueChanged(TreeSelectionEvent e) {
	    owner.updateActionStates();
	}
}
