/*
 * Swing tree node that also exposes the DXF file, property source, resolved style, layer and block
 * object behind the node.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

import javax.swing.tree.TreeNode;

interface DxfTreeNode extends TreeNode {
  PropertyContributor getInfo();

  DxfFile getDocument();
  Color2 getStyle();
  DxfLAYER getLayer();

  DxfObjectBase getBlock();
}
