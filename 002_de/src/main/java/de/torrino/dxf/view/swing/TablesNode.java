package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfTablesSection;
import de.torrino.dxf.file.PropertyCollector;
import de.torrino.dxf.file.TableEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;

/**
 * Groups every table entry of the TABLES section, one TableNode each, in collection order.
 */
final class TablesNode extends DxfTreeNode
{
	TablesNode(DocumentNode parent, DxfTablesSection tables)
	{
		super(parent);
		Collection<TableEntry> tableCol = tables.getTableEntries();
		this.children = new ArrayList<TableNode>(tableCol.size());
		for(TableEntry t : tableCol)
		{
			children.add(new TableNode(this, t));
		}
	}

	/**
	 * Has no DXF object of its own; each child TableNode carries its table.
	 */
	public final PropertyCollector getDxfObject()
	{
		return null;
	}

	public final DxfObjectBase getEntity()
	{
		return null;
	}

	/**
	 * Returns the child <code>TreeNode</code> at index <code>childIndex</code>.
	 *
   * @param childIndex child index
   * @return the node at the index
   */
	public final TreeNode getChildAt(int childIndex)
	{
		return (TreeNode) children.get(childIndex);
	}

	/**
	 * Returns the number of children <code>TreeNode</code>s.
	 *
   * @return the number of children
   */
	public final int getChildCount()
	{
		return children.size();
	}

	/**
	 * Returns the index of node in the receivers children. If the receiver
	 * does not contain node, -1 will be returned.
	 *
   * @param x the node to find
   * @return the index or -1
   */
	public final int getIndex(TreeNode x)
	{
		int i = 0;
		// Matches by identity, not by equals.
		for(TableNode c : children)
		{
			if(c == x)
			{
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Always true
   * @return true
   */
	public final boolean getAllowsChildren()
	{
		return true;
	}

	/**
	 * Always false.
   * @return false
   */
	public final boolean isLeaf()
	{
		return false;
	}

	/**
	 * Returns children of the receiver as an <code>Enumeration</code>.
	 *
   * @return the children
   */
	public final Enumeration children()
	{
		return CollectionHelper.toEnumeration(children);
	}

	public final String toString()
	{
		// A fixed label, not taken from the section.
		return "TABLES";
	}

	private final List<TableNode> children;
}
