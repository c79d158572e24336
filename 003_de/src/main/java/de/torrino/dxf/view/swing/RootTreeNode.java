/*
 * Hidden root of the entity tree, holding one EntityTreeNode per top-level entity. It has no
 * block, layer or drawable and returns null for each, so EntityTreeNode supplies these for its
 * subtree instead of asking the root. Children change only through clearChildren and addChild, and
 * the caller must then notify the tree model.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.EntityStyle;

final class RootTreeNode implements DrawingTreeNode
{
    /**
     * A LinkedList, so getChildAt takes time linear in the index.
     */
    private final List children = new LinkedList();

    RootTreeNode()
    {
    }

    @Override
    public final TreeNode getChildAt(int index)
    {
        return (TreeNode) children.get(index);
    }

    @Override
    public final int getChildCount()
    {
        return children.size();
    }

    @Override
    public final TreeNode getParent()
    {
        return null;
    }

    @Override
    public final int getIndex(TreeNode node)
    {
        return children.indexOf(node);
    }

    @Override
    public final boolean getAllowsChildren()
    {
        return true;
    }

    @Override
    public final boolean isLeaf()
    {
        return false;
    }

    @Override
    public final Enumeration children()
    {
        return CollectionUtils.iteratorToEnumeration(children.iterator());
    }

    public final void clearChildren()
    {
        children.clear();
    }

    public final void addChild(DxfFile file, EntityStyle drawable)
    {
        // The new node gets this root as parent and takes its block from the argument.
        children.add(new EntityTreeNode(this, file, drawable));
    }

    @Override
    public final DxfFile getBlock()
    {
        return null;
    }

    @Override
    public final DxfLAYER getLayer()
    {
        return null;
    }

    @Override
    public final EntityStyle getDrawable()
    {
        return null;
    }

    @Override
    public final String toString()
    {
        // Empty label, since the root is never shown.
        return "";
    }
}
