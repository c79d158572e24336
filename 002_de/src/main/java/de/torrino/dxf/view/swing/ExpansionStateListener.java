/*
 * Forwards each expand and collapse event of the tree to the node at the end of the event path.
 */
package de.torrino.dxf.view.swing;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class ExpansionStateListener implements TreeExpansionListener
{
	ExpansionStateListener(LayerTree tree)
	{
	}

	public final void treeExpanded(TreeExpansionEvent e)
	{
		// The cast requires every expanded node to implement Checkable; any other node type throws
		// ClassCastException.
		Checkable checkable = (Checkable) e.getPath().getLastPathComponent();
		checkable.setExpanded(true);
	}

	public final void treeCollapsed(TreeExpansionEvent e)
	{
		Checkable checkable = (Checkable) e.getPath().getLastPathComponent();
		checkable.setExpanded(false);
	}
}
