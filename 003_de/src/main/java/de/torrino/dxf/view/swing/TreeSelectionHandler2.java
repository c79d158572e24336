/*
 * Reacts to selection in the entity tree by resolving the selected node's drawable to a file
 * object. If one is found, it is shown in the panel's detail panel together with the block, the
 * effective layer, and the transform and colour that DrawingContext computes along the node's
 * path. If none is found, the detail panel is cleared.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import unnamed.Bounds;

final class TreeSelectionHandler2 implements TreeSelectionListener
{
    private DrawingContext model;

    private DrawableTreePanel panel;

    TreeSelectionHandler2(DrawableTreePanel panel, DrawingContext model)
    {
        this.panel = panel;
        this.model = model;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent event)
    {
        TreePath treePath = event.getNewLeadSelectionPath();
        // A null lead path, as when the selection is cleared, leaves the detail panel unchanged.
        if (treePath != null)
        {
            DrawingTreeNode node = (DrawingTreeNode) treePath.getLastPathComponent();
            if (node != null)
            {
                DxfObjectBase selectedObject = model.resolveNode(node.getDrawable());
                if (selectedObject == null)
                {
                    panel.detailPanel.clear();
                }
                else
                {
                    final DxfFile block = node.getBlock();
                    final DxfLAYER layer = node.getLayer();
                    final int pathCount = treePath.getPathCount();

                    // Build model path
                    List<DrawingTreeNode> objectPath = new ArrayList<DrawingTreeNode>(pathCount);
                    // Index 0 is the hidden root, which has no drawable, so the list starts at the
                    // top-level EntityTreeNode: root > A > B gives [A, B].
                    for (int i = 1; i < pathCount; i++)
                    {
                        objectPath.add((DrawingTreeNode) treePath.getPathComponent(i));
                    }
                    // The list has at least one entry whenever a node below the root is selected,
                    // which computeMatrix needs in order to find the last element.
                    Bounds matrix = model.computeMatrix(block, objectPath);
                    Color2 color = model.computeState(block, objectPath);

                    panel.detailPanel.showPickResult(block, selectedObject, color, matrix, layer);
                }
            }
            else
            {
                panel.detailPanel.clear();
            }
        }
    }
}
