/*
 * Tree-node contract that adds the block, effective layer and drawable a node stands for, so
 * selection handling can treat root and entity nodes alike.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import javax.swing.tree.TreeNode;

import unnamed.EntityStyle;

public interface DrawingTreeNode extends TreeNode
{
    DxfFile getBlock();

    DxfLAYER getLayer();

    EntityStyle getDrawable();
}
