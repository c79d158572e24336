/*
 * A tree of groups that each carry a SpatialNode, with three ways of drawing them. renderChildren
 * draws this group's own node with its layer and colour while transforms from the other children
 * stay pushed on the buffer. renderGroup and renderList walk the nesting level by level. At each
 * inner level the node maps the layer, changes the style and wraps the buffer, and the next level
 * draws into the wrapped buffer. connect then joins it back to the outer buffer in a finally
 * block, so it also runs when drawing throws.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.ColorStyleBase;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.PropertyResolver;
import unnamed.ResolverNode;

public final class LayerGroup extends ResolverNode
{
	private final SpatialNode node;

	public LayerGroup(SpatialNode target, Collection children)
	{
		super(children);
		this.node = target;
	}

	public LayerGroup(SpatialNode target)
	{
		this.node = target;
	}

	public final SpatialNode getNode()
	{
		return node;
	}

	public final PropertyResolver toNode()
	{
		return node;
	}

	public final void renderChildren(ColorStyleBase style, StateStack buf)
	{
		int pushed = 0;
		ResolverNode[] children = getChildArray();

		// The last child is skipped, and each non-null node among the others pushes one transform.
		// Example: three children that all have nodes push two transforms, and the finally block
		// pops two.
		for (int i = 0; i < children.length - 1; i++)
		{
			SpatialNode child = (SpatialNode) children[i].toNode();
			if (child != null)
			{
				buf.setTransform(child.transformed(Transform2.IDENTITY));
				pushed++;
			}
		}
		try 
		{
			DxfLAYER layer = getAttributes().getLayer();
			Color2 color = getAttributes().getColor();
			node.draw(style, buf, new EntityAttributes(layer, color));
		}
		finally
		{
			while (--pushed >= 0)
				buf.pop();
		}
	}

	public static void renderGroup(LayerGroup tree, ColorStyleBase style, StateStack buf, DxfLAYER parentLayer)
	{
		List children = tree.getChildList();

		// A group without children is a leaf: it draws with the inherited layer and no colour of
		// its own.
		if (children.isEmpty())
		{
		    tree.node.draw(style, buf, new EntityAttributes(parentLayer));
		}
		else
		{
            SpatialNode node = tree.node;
			DxfLAYER layer = node.mapLayer(parentLayer);
			ColorStyleBase innerStyle = node.transformSource(style);
			StateStack targetBuffer = node.wrapTarget(buf);
			try
			{
				Iterator iter = children.iterator();
				while (iter.hasNext())
					renderGroup((LayerGroup) iter.next(), innerStyle, targetBuffer, layer);
			}
			finally
			{
				node.connect(targetBuffer, buf);
			}
		}
	}
	
	/**
	 * The list is one path from the outer node to the inner node. It must not be empty, since
	 * element 0 is read at once.
	 */
	public static void renderList(List group, ColorStyleBase style, StateStack buf, DxfLAYER parentLayer, Color2 parentColor)
	{
		renderFrom(0, group, style, buf, parentLayer, parentColor);
	}

	private static void renderFrom(int index, List group, ColorStyleBase style, StateStack buf, DxfLAYER parentLayer, Color2 parentColor)
	{
		LayerGroup node1 = (LayerGroup) group.get(index);
		SpatialNode node = node1.node;
		// Only the last element draws. With three elements, 0 and 1 each wrap the buffer and map
		// the layer and colour, and then 2 draws with the result.
		if (index == group.size() - 1)
			node.draw(style, buf, new EntityAttributes(parentLayer, parentColor));
		else
		{
			DxfLAYER layer = node.mapLayer(parentLayer);
			Color2 color = node.resolveColor(parentColor, layer);
			ColorStyleBase innerStyle = node.transformSource(style);
			StateStack targetBuffer = node.wrapTarget(buf);
			try
			{
				renderFrom(index + 1, group, innerStyle, targetBuffer, layer, color);
			}
			finally
			{
				node.connect(targetBuffer, buf);
			}
		}
	}
}
