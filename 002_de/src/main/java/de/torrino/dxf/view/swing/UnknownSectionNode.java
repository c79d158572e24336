/*
 * Leaf node for a file section the document node does not recognise. It is labelled by the section
 * name and offers the section as its properties object, but no entity.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfSection;
import de.torrino.dxf.file.PropertyCollector;

final class UnknownSectionNode extends DxfLeafNode
{
	UnknownSectionNode(DocumentNode parent, DxfSection section)
	{
		super(parent);
		this.section = section;
	}

	public final PropertyCollector getDxfObject()
	{
		return section;
	}

	public final DxfObjectBase getEntity()
	{
		return null;
	}

	public final String toString()
	{
		return section.getName();
	}

	private final DxfSection section;
}
