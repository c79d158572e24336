/*
 * Represents one symbol table as a Swing tree node whose children are entry nodes for the table's
 * records that pass a type filter. The child list is built once in the constructor, and
 * getChildAt, getChildCount, getIndex and children all read that same list, which nothing here
 * changes afterwards. Both getInfo and getBlock return the same table object, and the node's label
 * is the table name.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;
import de.torrino.dxf.file.SymbolTableRecord;
import de.torrino.dxf.file.TableBase;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

final class BlockNode extends DelegatingNode {
    private final TableBase block;
    private final List children;

    private BlockNode(TablesNode parent, TableBase block, Predicate typeFilter) {
        super(parent);
        this.block = block;
        final List list = block.getEntries();
        this.children = new ArrayList(list.size());

        // Every entry must be a SymbolTableRecord or the cast throws. Rejected entries get no
        // node, so child indices count only accepted entries: with entries A, B, C and B rejected,
        // C is child 1.
        for (final Iterator iterator = list.iterator(); iterator.hasNext();) {
            final SymbolTableRecord entry = (SymbolTableRecord) iterator.next();

            if (typeFilter.test(entry)) {
                this.children.add(new ObjectEntryNode(this, entry, entry.getClashName()));
            }
        }
    }


    @Override
    public final PropertyContributor getInfo() {
        return this.block;
    }


    @Override
    public final DxfObjectBase getBlock() {
        return this.block;
    }


    @Override
    public final TreeNode getChildAt(int childIndex) {
        return (TreeNode) children.get(childIndex);
    }


    @Override
    public final int getChildCount() {
        return children.size();
    }


    @Override
    public final int getIndex(TreeNode node) {
        int index = 0;

        for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
            final ObjectEntryNode objectEntryNode = (ObjectEntryNode) iterator.next();

            // The comparison is by identity, not equals, so only the node instance stored here
            // matches; any other node gives -1.
            if (objectEntryNode == node) {
                return index;
            }

            ++index;
        }

        return -1;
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
        return CollectionUtils.toEnumeration(children);
    }


    @Override
    public final String toString() {
        return block.getTableName();
    }

    // Package access to the private constructor.
    BlockNode(TablesNode parent, TableBase block, Predicate typeFilter, byte unused) {
        this(parent, block, typeFilter);
    }
}
