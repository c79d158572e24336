/*
 * Tree node contract for drawables: besides navigation, each node reports its entity, its
 * effective layer and its drawable resolver.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import javax.swing.tree.TreeNode;

import unnamed.PropertyResolver;

public interface DrawableTreeNode extends TreeNode {
    DxfFile getEntity();

    DxfLAYER getLayer();

    PropertyResolver getDrawable();
}
