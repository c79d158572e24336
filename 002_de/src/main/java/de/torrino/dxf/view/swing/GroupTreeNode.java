/*
 * Adapts a PropertyResolver hierarchy to the Swing TreeNode interface. Children are built lazily
 * on first access, one GroupTreeNode per child resolver, and then cached for the life of the node.
 * An invisible resolver is shown as a leaf with no children. Entity and layer queries walk up the
 * parent chain, and each level resolves its own layer against its parent's.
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
import unnamed.PropertyResolver;

public class GroupTreeNode implements DrawableTreeNode {

    /**
     * Shared immutable empty list for invisible nodes, so they allocate no list of their own.
     */
    private static final List EMPTY_CHILDREN = Collections.emptyList();
    private final DrawableTreeNode parent;
    private final PropertyResolver drawable;
    /**
     * Null until the first child query; loadChildren fills it once and never resets it.
     */
    private List children = null;

    GroupTreeNode(DrawableTreeNode parent, PropertyResolver drawable) {
        this.parent = parent;
        this.drawable = drawable;
    }

    private List loadChildren() {
        if (children == null) {
            if (drawable.isVisible()) {
                Collection<GroupTreeNode> tmpChildren = new LinkedList<GroupTreeNode>();
                final Iterable childResolvers = drawable.getChildren();
                if (childResolvers != null) {
                    //noinspection unchecked
                    for (PropertyResolver child : (Iterable<PropertyResolver>) childResolvers) {
                        tmpChildren.add(new GroupTreeNode(this, child));
                    }
                }
                // Copied into an ArrayList so getChildAt and getIndex work on an indexed list.
                children = new ArrayList(tmpChildren);
            } else {
                children = EMPTY_CHILDREN;
            }
        }
        return children;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return (TreeNode) (loadChildren().get(childIndex));
    }

    @Override
    public int getChildCount() {
        return loadChildren().size();
    }

    @Override
    public TreeNode getParent() {
        return parent;
    }

    @Override
    public int getIndex(TreeNode node) {
        return loadChildren().indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        // Visibility decides both this and isLeaf: an invisible drawable is a leaf that allows no
        // children, matching the empty list loadChildren gives it.
        return drawable.isVisible();
    }

    @Override
    public boolean isLeaf() {
        return !drawable.isVisible();
    }

    @Override
    public Enumeration children() {
        return CollectionUtils.iteratorToEnumeration(loadChildren().iterator());
    }

    @Override
    public String toString() {
        // JTree renders nodes through toString, so the label is the drawable's data, or the
        // drawable itself when it has no data.
        Object o = drawable.getData();
        if (o == null) o = drawable;
        return o.toString();
    }

    public final DxfLAYER getOwnLayer() {
        return drawable.getLayer();
    }

    @Override
    public DxfFile getEntity() {
        // Delegates upward until an EntityTreeNode answers with its own file.
        return parent.getEntity();
    }

    @Override
    public DxfLAYER getLayer() {
        return DxfLAYER.resolve(drawable.getLayer(), parent.getLayer());
    }

    @Override
    public final PropertyResolver getDrawable() {
        return drawable;
    }
}
