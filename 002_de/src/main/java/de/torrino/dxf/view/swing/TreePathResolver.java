/*
 * Computes what the detail view needs for a selected tree path: the extents of the selected
 * drawable, its display color, and the file handle behind a drawable. Each path list runs from the
 * outermost entity node down to the selected node. Every node in it must have a drawable that is a
 * SpatialNode. Handles are looked up through the EntityWriteOptions given at construction.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.spatial.SpatialNode;

import java.util.Iterator;
import java.util.List;

import unnamed.EntityWriteOptions;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.PropertyResolver;
import unnamed.VisibilityMode;

public class TreePathResolver {
    private final EntityWriteOptions options;

    public Bounds resolveModel(final List nodes) {
        Transform2 mat = Transform2.IDENTITY;
        DxfLAYER defaultLayer = null;
        // Walks the ancestors from nearest to outermost, leaving out the selected last node. For a
        // path [A, B, C], it combines B's transform and then A's into the identity matrix and
        // folds in their layers in the same order.
        for (int i = nodes.size()-2; i >= 0; i--) {
            SpatialNode node = (SpatialNode)
                    ((DrawableTreeNode)nodes.get(i)).getDrawable();
            mat = node.combineTransform(mat);
            defaultLayer = DxfLAYER.resolve(node.getLayer(), defaultLayer);
        }

        DrawableTreeNode node = (DrawableTreeNode) nodes.get(nodes.size()-1);
        SpatialNode resolver = (SpatialNode) node.getDrawable();
        // When no ancestor supplies a layer, the default layer of the document that owns the
        // selected node is used.
        if (defaultLayer == null) {
            defaultLayer = options.readHandle(resolver).getDocument().getDefaultLayer();
        }
        return resolver.getExtents(mat, defaultLayer);
    }

    public Color2 resolveContext(final List nodes) {
        DxfLAYER defaultLayer = null;
        // Starts from white and lets each node, outermost first, derive its color from the color
        // and layer resolved by the nodes above it.
        Color2 color = Color2.WHITE;
        for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            DrawableTreeNode node = (DrawableTreeNode) iterator.next();
            SpatialNode resolver = (SpatialNode) node.getDrawable();
            color = resolver.resolveColorWithMode(VisibilityMode.DEFAULT_IMPL, color, defaultLayer);
            // The node's own layer is folded in after its color, so it only affects the nodes
            // below it.
            defaultLayer = DxfLAYER.resolve(resolver.getLayer(), defaultLayer);
        }
        return color;

    }

    public DxfObjectBase resolveFile(PropertyResolver drawable) {
        return lookupFile((SpatialNode) drawable);
    }

    public TreePathResolver(EntityWriteOptions options) {
        this.options = options;
    }

    public DxfObjectBase lookupFile(SpatialNode node) {
        return options.readHandle(node);
    }
}
