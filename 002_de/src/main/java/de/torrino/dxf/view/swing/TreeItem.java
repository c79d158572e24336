/*
 * Node contract for the DXF structure tree: each node exposes its DXF object, file, colour, layer
 * and entity, any of which may be null.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.PropertyCollector;

import javax.swing.tree.TreeNode;

interface TreeItem extends TreeNode
{
	PropertyCollector getDxfObject();
	DxfFile getFile();
	Color2 getStyle();
	DxfLAYER getLayer();
	DxfObjectBase getEntity();
}
