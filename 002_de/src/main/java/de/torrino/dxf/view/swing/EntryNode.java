/*
 * Leaf node that wraps one DXF object and shows a fixed label, given explicitly or taken from the
 * object's text when the node is built.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyCollector;

final class EntryNode extends DxfLeafNode
{
	EntryNode(TreeItem parent, DxfObjectBase item, String label)
	{
		super(parent);
		this.item = item;
		this.label = label;
	}

	EntryNode(TreeItem parent, DxfObjectBase entity)
	{
		// The label is captured once here, so later changes to the entity's text are not shown.
		this(parent, entity, entity.toString());
	}

	public final PropertyCollector getDxfObject()
	{
		return item;
	}

	public final DxfObjectBase getEntity()
	{
		return item;
	}

	public final String toString()
	{
		return label;
	}

	private final DxfObjectBase item;
	private final String label;
}
