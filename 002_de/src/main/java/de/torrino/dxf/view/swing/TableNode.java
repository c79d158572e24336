package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.ClashResult;
import de.torrino.dxf.file.PropertyCollector;
import de.torrino.dxf.file.TableEntry;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;

/**
 * One table, with one leaf per table entry in list order.
 */
final class TableNode extends DxfTreeNode
{
	TableNode(TablesNode parent, TableEntry table)
	{
		super(parent);
		this.table = table;
		List<ClashResult> entries = table.getEntries();
		this.children = new ArrayList<EntryNode>(entries.size());
		for(ClashResult c : entries)
		{
			// Entry labels come from getName2, not from toString.
			children.add(new EntryNode(this, c, c.getName2()));
		}
	}

	public final PropertyCollector getDxfObject()
	{
		return table;
	}

	public final DxfObjectBase getEntity()
	{
		return table;
	}

	/**
	 * Returns the child <code>TreeNode</code> at index <code>childIndex</code>.
	 *
   * @param childIndex the index to query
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
   * @param x the node to look for
   * @return the index or -1
   */
	public final int getIndex(TreeNode x)
	{
		int i = 0;
		// Matches by identity, not by equals.
		for(EntryNode c : children)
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
		return table.getName();
	}

	private final TableEntry table;
	private final List<EntryNode> children;
}
