/*
 * Toggles the check state of whichever tree node lies under a mouse press.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class ToggleClickListener extends MouseAdapter
{
	ToggleClickListener(LayerTree tree)
	{
		this.tree = tree;
	}

	public final void mousePressed(MouseEvent e)
	{
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());

		// A press outside any row gives a null path and is ignored; the press does not need to hit
		// the checkbox itself.
		if (path != null)
		{
			Checkable checkable = (Checkable) path.getLastPathComponent();

			checkable.toggle();
		}
	}

	private LayerTree tree;
}
