/*
 * Wraps an EntityStyle as a Swing tree node, and builds its children lazily from the drawable's
 * own children, but only when the drawable reports isByBlock. Otherwise the node is a leaf and
 * uses a shared empty list. Block and layer queries are delegated to the parent, so a node's
 * effective layer comes from combining its own layer with its ancestors' through DxfLAYER.resolve.
 * Every TreeNode method that touches children goes through loadChildren, which fills the cached
 * list once, on first use.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.EntityStyle;

public class DrawableTreeNode implements DrawingTreeNode
{
    /**
     * Shared by every leaf node; Collections.emptyList is immutable, so nothing may add to it.
     */
    private static final List EMPTY_CHILDREN = Collections.emptyList();

    private final DrawingTreeNode parent;
    private final EntityStyle drawable;

    /**
     * Null until loadChildren first runs and fixed after that, so later changes to the drawable's
     * children do not show up in this node.
     */
    private List children = null;

    DrawableTreeNode(DrawingTreeNode parent, EntityStyle drawable)
    {
        this.parent = parent;
        this.drawable = drawable;
    }

    /**
     * For a by-block drawable, each child EntityStyle becomes a DrawableTreeNode with this node as
     * parent, kept in iteration order; a null child iterable gives an empty list. A child that is
     * not an EntityStyle fails the cast with ClassCastException.
     */
    private List loadChildren()
    {
        if (children == null)
        {
            if (drawable.isByBlock())
            {
                Collection resultChildren = new LinkedList();
                Iterable drawableChildren = drawable.getChildren();
                if (drawableChildren != null)
                {
                    for (Object aDrawableChildren : drawableChildren)
                    {
                        resultChildren.add(
                                new DrawableTreeNode(this, (EntityStyle) aDrawableChildren));
                    }
                }
                children = new ArrayList(resultChildren);
            }
            else
            {
                children = EMPTY_CHILDREN;
            }
        }

        return children;
    }

    @Override
    public TreeNode getChildAt(int i)
    {
        // The index must lie in 0..getChildCount()-1, or the list throws
        // IndexOutOfBoundsException.
        return (TreeNode) loadChildren().get(i);
    }

    @Override
    public int getChildCount()
    {
        return loadChildren().size();
    }

    @Override
    public TreeNode getParent()
    {
        return parent;
    }

    @Override
    public int getIndex(TreeNode treeNode)
    {
        // indexOf uses equals, which this class does not override, so only the identical node
        // instance is found; any other node gives -1.
        return loadChildren().indexOf(treeNode);
    }

    @Override
    public boolean getAllowsChildren()
    {
        return drawable.isByBlock();
    }

    @Override
    public boolean isLeaf()
    {
        return !drawable.isByBlock();
    }

    @Override
    public Enumeration children()
    {
        return CollectionUtils.iteratorToEnumeration(loadChildren().iterator());
    }

    @Override
    public String toString()
    {
        // The node is labelled with the drawable's user data when it has some, and with the
        // drawable's own toString otherwise.
        Object result = drawable.getUserData();
        return (result != null ? result : drawable).toString();
    }

    /**
     * Only this drawable's layer, unresolved; getLayer gives the inherited one.
     */
    public final DxfLAYER getOwnLayer()
    {
        return drawable.getLayer();
    }

    @Override
    public DxfFile getBlock()
    {
        return parent.getBlock();
    }

    @Override
    public DxfLAYER getLayer()
    {
        // The parent's effective layer is itself resolved the same way, recursing up to the
        // EntityTreeNode, which seeds the chain from its block's default layer.
        return DxfLAYER.resolve(drawable.getLayer(), parent.getLayer());
    }

    @Override
    public final EntityStyle getDrawable()
    {
        return drawable;
    }
}
