package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.AbstractDxfObject;
import de.torrino.dxf.file.PropertyCollector;

/**
 * Leaf node for a single DXF object that carries a fixed label.
 */
final class EntryNode extends DxfLeafNode
{
	EntryNode(TreeItem parent, AbstractDxfObject item, String label)
	{
		super(parent);
		this.item = item;
		this.label = label;
	}

	EntryNode(TreeItem parent, AbstractDxfObject entity)
	{
		// The label is taken from toString once, at construction, and does not follow later
		// changes to the object.
		this(parent, entity, entity.toString());
	}

	public final PropertyCollector getDxfObject()
	{
		return item;
	}

	public final AbstractDxfObject getEntity()
	{
		return item;
	}

	public final String toString()
	{
		return label;
	}

	private final AbstractDxfObject item;
	private final String label;
}
