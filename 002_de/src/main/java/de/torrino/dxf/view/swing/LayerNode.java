/*
 * Leaf in the layer tree that shows one DXF layer and reads and writes its visibility through the
 * tree's shared layer source. When it is notified that its own layer changed, it tells the tree
 * model to refresh itself and every ancestor. This lets the folder states, which are computed from
 * children, be redrawn.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfLAYER;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import unnamed.IndexedColor;
import unnamed.LayerListener;
import unnamed.LayerSource;

final class LayerNode extends DefaultMutableTreeNode implements LayerListener, Checkable
{
	public LayerNode(LayerTree tree, DxfLAYER layer)
	{
		super(layer.getDisplayName());
		this.tree = tree;
		this.layer = layer;

	}

	public final boolean getAllowsChildren()
	{
		return false;
	}

	public final Boolean getState()
	{
		Boolean state = tree.layerSource.getState(layer);
		return state;
	}

	public final void setChecked(boolean state)
	{
		// Writes to the layer source only when the stored state differs from the requested one.
		if(tree.layerSource.getState(layer)!=state)
		{
			tree.layerSource.setState(layer,state);
		}
	}

	public final void toggle()
	{
		setChecked(!tree.layerSource.getState(layer));
	}

	public final void onLayerChanged(DxfLAYER layer, boolean bInvalidate)
	{
		// This is a reference comparison, so only the node holding this exact layer object reacts.
		if(this.layer == layer)
		{
			DxfTreeModel model = ((DxfTreeModel)tree.getModel());
			model.nodeChanged(this);
			TreeNode parent = this.getParent();
			// Ancestors are refreshed up to the root because each folder's check state is computed
			// from its children.
			while (parent != null)
			{
				model.nodeChanged(parent);
				parent = parent.getParent();
			}
		}
	}

	public final void onSourceChanged(LayerSource source)
	{
	}

	public final String getLabel()
	{
		return null;
	}

	public final Icon getIcon()
	{
		// Without showHatchBorders there is no icon; otherwise a colour icon built from the layer's
		// colour index.
		Icon icon = tree.showHatchBorders ?
				IndexedColor.createIcon(layer.getColorIndex(),tree.colorMapper,tree.showLayerColors)
				: null;
		return icon;
	}

	public final Object clone()
	{
		// Builds a fresh node with no parent; its label is recomputed from the layer's display
		// name.
		return new LayerNode(tree,layer);
	}

	public final boolean isContainer()
	{
		return false;
	}

	public final boolean isSelectable()
	{
		return false;
	}

	public final void setExpanded(boolean state)
	{
		throw new InternalError("Don't call expanded here!");
	}

	private LayerTree tree;
	private final DxfLAYER layer;
}
