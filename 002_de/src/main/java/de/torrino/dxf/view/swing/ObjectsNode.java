package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfFileObject;
import de.torrino.dxf.file.DxfObjectsSection;
import de.torrino.dxf.file.PlotStyle;
import de.torrino.dxf.file.PropertyCollector;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;

/**
 * Lists the objects of the OBJECTS section as leaves, ordered by DxfFileObject.comparator.
 */
final class ObjectsNode extends DxfTreeNode
{
	ObjectsNode(TreeItem parent, DxfObjectsSection objects)
	{
		super(parent);
		this.objects = objects;

		// The sort is applied once, here; later changes to the section are not reflected.
		final List<PlotStyle> objectList = objects.getSortedObjects(DxfFileObject.comparator);
		this.children = new EntryNode[objectList.size()];
		int i = 0;
		for(PlotStyle o : objectList)
		{
			children[i++] = new EntryNode(this, o);
		}
	}

	public final PropertyCollector getDxfObject()
	{
		return objects;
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
		return children[childIndex];
	}

	/**
	 * Returns the number of children <code>TreeNode</code>s.
	 *
   * @return the number of children
   */
	public final int getChildCount()
	{
		return children.length;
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
		// Matches by identity, not by equals.
		for(int i = children.length-1; i>=0; i--)
		{
			if(children[i] == x)
			{
				return i;
			}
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
	 * @return the children
   */
	public final Enumeration children()
	{
		return CollectionHelper.toEnumeration(CollectionHelper.asIterable(children));
	}

	public final String toString()
	{
		return "OBJECTS";
	}

	private final DxfObjectsSection objects;
	private final EntryNode[] children;
}
