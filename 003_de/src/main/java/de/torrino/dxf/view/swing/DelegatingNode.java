package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import javax.swing.tree.TreeNode;

/**
 * A generic {@link DxfTreeNode} implementation that forwards the queries to
 * its parent.
 *
 */
abstract class DelegatingNode implements DxfTreeNode {
    private final DxfTreeNode parent;

    /**
     * Constructor.
     *
     * @param parent the parent node
     */
    protected DelegatingNode(final DxfTreeNode parent) {
        this.parent = parent;
    }

    @Override
    public TreeNode getParent() {
        // The parent is returned as it is and may be null.
        return parent;
    }

    @Override
    public final DxfFile getDocument() {
        // Final, so every node in a delegating chain reports the document of the first node above
        // that is not delegating.
        return parent.getDocument();
    }

    @Override
    public Color2 getStyle() {
        // Style and layer may be overridden by subclasses; by default they come from the parent.
        return parent.getStyle();
    }

    @Override
    public DxfLAYER getLayer() {
        return parent.getLayer();
    }
}
