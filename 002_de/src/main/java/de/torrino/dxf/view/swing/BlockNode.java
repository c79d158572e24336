package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ColorType;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.PropertyCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;

/**
 * Tree node for one entity and its sub-entities, built recursively when constructed.
 */
class BlockNode extends DxfTreeNode
{
	BlockNode(TreeItem parent, DxfEntity entity)
	{
		super(parent);
		this.entity = entity;

		DxfFile file = getFile();

		Collection<DxfEntity> subEntities = entity.getSubEntities();
		if (subEntities != null)
		{
			List<BlockNode> children = new ArrayList<BlockNode>(subEntities.size());
			for(DxfEntity entry : subEntities)
			{
				// Sub-entities that are DxfBLOCKs are left out, so the child count can be lower
				// than the number of sub-entities.
				if(!(entry instanceof DxfBLOCK)) // blocks are not added as children
				{
					children.add(new BlockNode(this, entry));
				}
			}
			if(children.isEmpty())
			{
				// Empty child lists share EMPTY_CHILDREN, because isLeaf and getAllowsChildren
				// test for that exact array.
				this.children = EMPTY_CHILDREN;
			}
			else
			{
				this.children = children.toArray(new BlockNode[children.size()]);
			}
		}
		else
		{
			this.children = EMPTY_CHILDREN;
		}
	}

	public final PropertyCollector getDxfObject()
	{
		return entity;
	}

	public final DxfObjectBase getEntity()
	{
		return entity;
	}

	/**
	 * Returns the child <code>TreeNode</code> at index <code>childIndex</code>.
	 *
   * @param childIndex child index
   * @return the node at the index
   */
	public TreeNode getChildAt(int childIndex)
	{
		return children[childIndex];
	}

	/**
	 * Returns the number of children <code>TreeNode</code>s.
	 *
   * @return the number of children
   */
	public int getChildCount()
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
	public int getIndex(TreeNode x)
	{
		int i;
		// When nothing matches, the loop ends with i at -1, which is what gets returned.
		for(i=children.length-1; i>=0; i--)
		{
			if(children[i] == x)
			{
				return i;
			}
		}
		return i;
	}

	/**
	 * True if this node has children.
   * @return whether there are children
   */
	public boolean getAllowsChildren()
	{
		return children != EMPTY_CHILDREN;
	}

	/**
	 * True if this node has no children.
   * @return whether there are no children
   */
	public boolean isLeaf()
	{
		return children == EMPTY_CHILDREN;
	}

	/**
	 * Returns children of the receiver as an <code>Enumeration</code>.
	 *
   * @return the children
   */
	public Enumeration children()
	{
		return CollectionHelper.toEnumeration(CollectionHelper.asIterable(children));
	}

	public final Color2 getStyle()
	{
		final Color2 parentStyle = super.getStyle();
		// Without a parent style, WHITE is the default.
		final Color2 defaultStyle = parentStyle != null? parentStyle: Color2.WHITE;

		final Color2 eColor = entity.getColor();
		// ByBlock takes the parent's style, or WHITE; ByLayer then takes the effective layer's
		// colour. For example, ByBlock under a parent with no style gives WHITE.
		Color2 style = (eColor.getType() == ColorType.ByBlock) ? defaultStyle : eColor;

		if (style != null && style.getType() == ColorType.ByLayer)
		{
			DxfLAYER l = getLayer();
			style = l.getColor();
		}
		return style;
	}

	public final DxfLAYER getLayer()
	{
		final DxfLAYER parentLayer = super.getLayer();
		// The entity works out its effective layer, with the parent's layer as the fallback it
		// receives.
		final DxfLAYER eLayer = entity.getEffectiveLayer(parentLayer);
		return eLayer;
	}

	public String toString()
	{
		return entity.toString();
	}

	private final DxfEntity entity;
	private final BlockNode[] children;

	private static BlockNode[] EMPTY_CHILDREN = new BlockNode[0];
}
