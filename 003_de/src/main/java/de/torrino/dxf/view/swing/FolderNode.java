/*
 * Represents a named folder in the structure tree that holds child tree nodes in a list and shows
 * its name as display text. Children are appended through addChild, and the child lookup, count,
 * index and enumeration methods all read that one list, so child positions follow insertion order.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;

final class FolderNode extends DelegatingNode
{
    private final String name;

    private FolderNode(DxfTreeNode parent, String n)
    {
        super(parent);
        name = n;
    }

    final List children = new LinkedList();

    /**
     * A folder carries no info, block or layer of its own, so these three getters return null and
     * callers must handle that.
     */
    @Override
    public final PropertyContributor getInfo()
    {
        return null;
    }

    @Override
    public final DxfObjectBase getBlock()
    {
        return null;
    }

    @Override
    public final DxfLAYER getLayer()
    {
        return null;
    }

    @Override
    public final TreeNode getChildAt(int n)
    {
        // Throws IndexOutOfBoundsException for n outside 0 to size-1, as List.get does.
        return (TreeNode)children.get(n);
    }

    @Override
    public final int getChildCount()
    {
        return children.size();
    }

    @Override
    public final int getIndex(TreeNode node)
    {
        // Returns -1 when the node is not in the list; matching uses equals.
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
        // Reports a non-leaf even when the list is empty, so the tree treats an empty folder as a
        // folder.
        return false;
    }

    @Override
    public final Enumeration children()
    {
        return CollectionUtils.toEnumeration(children);
    }

    @Override
    public final String toString()
    {
        return name;
    }

    /** Creates a folder node; the last parameter is unused. */
    FolderNode(DxfTreeNode parent, String n, byte unused)
    {
        this(parent, n);
    }

    /** Adds a child node to the given folder. */
    static void addChild(FolderNode folder, DxfTreeNode child)
    {
        folder.children.add(child);
    }
}
