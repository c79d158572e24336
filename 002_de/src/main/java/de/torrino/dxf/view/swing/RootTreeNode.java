/*
 * Hidden root of the drawable tree, holding one EntityTreeNode per file in insertion order. The
 * panel empties it with clear and refills it with addEntity, then tells the tree model that the
 * structure changed. As the top of the chain it has no parent and returns null for entity, layer
 * and drawable, which is why the selection handler leaves it out of resolved paths.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;
import unnamed.PropertyResolver;

final class RootTreeNode implements DrawableTreeNode {

    private final List children = new LinkedList();

    RootTreeNode() {
    }

    @Override
    public final TreeNode getChildAt(int childIndex) {
        return (TreeNode) (children.get(childIndex));
    }

    @Override
    public final int getChildCount() {
        return children.size();
    }

    @Override
    public final TreeNode getParent() {
        return null;
    }

    @Override
    public final int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    @Override
    public final boolean getAllowsChildren() {
        return true;
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public final Enumeration children() {
        return CollectionHelper.enumeration(children.iterator());
    }

    /**
     * Does not notify the tree model itself; the caller must fire a structure change afterwards.
     */
    public final void clear() {
        children.clear();
    }

    public final void addEntity(DxfFile entity, PropertyResolver drawable) {
        children.add(new EntityTreeNode(this, entity, drawable));
    }

    @Override
    public final DxfFile getEntity() {
        return null;
    }

    @Override
    public final DxfLAYER getLayer() {
        return null;
    }

    @Override
    public final PropertyResolver getDrawable() {
        return null;
    }

    @Override
    public final String toString() {
        // Empty label, since the root is never shown.
        return "";
    }
}
