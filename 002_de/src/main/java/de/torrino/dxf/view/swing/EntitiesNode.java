package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.EntityContainer2;
import de.torrino.dxf.file.PropertyCollector;

import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;

/**
 * Lists the entities of a container as BlockNodes, each with its own nested sub-entities.
 */
final class EntitiesNode extends DxfTreeNode
{
	EntitiesNode(TreeItem parent, EntityContainer2 container, PropertyCollector owner, String title)
	{
		super(parent);
		this.owner = owner;
		this.title = title;
		// The array is sized from getEntityCount, so getEntities has to yield exactly that many
		// entities.
		this.items = new BlockNode[container.getEntityCount()];

		int i = 0;
		for (DxfEntity e : (Collection<DxfEntity>) container.getEntities())
			this.items[i++] = new BlockNode(this, e);
	}

	/**
	 * Returns the owning collector that was passed in, not the entity container.
	 */
	public final PropertyCollector getDxfObject()
	{
		return owner;
	}

	public final DxfObjectBase getEntity()
	{
		return null;
	}

	/**
	 * Returns the child <code>TreeNode</code> at index <code>childIndex</code>.
	 * @param childIndex child index
	 * @return the corresponding node
	 */
	public final TreeNode getChildAt(int childIndex)
	{
		// An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
		return items[childIndex];
	}

	/**
	 * Returns the number of children <code>TreeNode</code>s.
	 */
	public final int getChildCount()
	{
		return items.length;
	}

	/**
	 * Returns the index of node in the receivers children. If the receiver
	 * does not contain node, -1 will be returned.
	 *
   * @param node the node in question
   * @return -1 or child index
   */
	public final int getIndex(TreeNode node)
	{
		// Matches by identity, not by equals.
		for (int i = items.length - 1; i >= 0; --i)
			if (items[i] == node)
				return i;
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
	 * @return false
   */
	public final boolean isLeaf()
	{
		return false;
	}

	/**
	 * Returns the children of the receiver as an <code>Enumeration</code>.
	 *
   * @return the children
   */
	public final Enumeration children()
	{
		return CollectionHelper.toEnumeration(CollectionHelper.asIterable(items));
	}

	public final String toString()
	{
		// The title comes from the caller; DocumentNode passes "ENTITIES".
		return title;
	}

	private final PropertyCollector owner;
	private final String title;
	private final BlockNode[] items;
}
