/*
 * Holds a tree and a layer source so that running it calls restoreExpansion on that tree for that
 * source.
 */
package de.torrino.dxf.view.swing;

import unnamed.LayerSource;

final class RestoreExpansionTask implements Runnable
{
	RestoreExpansionTask(LayerTree tree, LayerSource source)
	{
		this.tree = tree;
		this.source = source;
	}

	public final void run()
	{
		tree.restoreExpansion(source);
	}

	private LayerTree tree;
	private LayerSource source;
}
