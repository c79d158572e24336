/*
 * For a path of tree nodes under a block, computes the accumulated transform and the colour that a
 * selected entity is drawn with, and resolves drawables to file objects through an EntityCopier.
 * Both computations start from the block's default layer and let each node's own layer override it
 * along the path. Every drawable on the path must be a SpatialHandler, or the casts throw
 * ClassCastException.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;

import java.util.List;

import unnamed.Bounds;
import unnamed.EntityCopier;
import unnamed.EntityStyle;
import unnamed.MarkState;
import unnamed.Transform2;

public class DrawingContext
{
    private final EntityCopier resolver;

    public DrawingContext(EntityCopier resolver)
    {
        this.resolver = resolver;
    }

    public DxfObjectBase resolveFile(SpatialHandler from)
    {
        return resolver.getBlockRef(from);
    }

    /**
     * The path runs from the top-level entity down to the selected node; its last element supplies
     * the cache, and the ones before it are folded innermost first. For [A, B, C]: m =
     * A.mapTransform(B.mapTransform(IDENTITY)), the layer is resolved through B and then A, and
     * C.createCache(m, layer) is returned. An empty path fails at path.get(-1).
     */
    public Bounds computeMatrix(DxfFile block, List path)
    {
        DxfLAYER layer = block.getDefaultLayer();
        SpatialHandler item;
        Transform2 m = Transform2.IDENTITY;
        for (int i = path.size() - 2; i >= 0; i--)
        {
            item = (SpatialHandler) ((DrawingTreeNode) path.get(i)).getDrawable();
            m = item.mapTransform(m);
            layer = DxfLAYER.resolve(item.getLayer(), layer);
        }
        item = (SpatialHandler) ((DrawingTreeNode) path.get(path.size() - 1)).getDrawable();
        return item.createCache(m, layer);
    }

    /**
     * Walks the path from the top down, starting from white. Each node's colour is resolved
     * against the colour so far and the layer inherited from its ancestors; its own layer is
     * applied only afterwards, for the nodes below it.
     */
    public Color2 computeState(DxfFile block, List path)
    {
        DxfLAYER layer = block.getDefaultLayer();
        Color2 matrix = Color2.WHITE;
        for (Object aPath : path)
        {
            DrawingTreeNode item = (DrawingTreeNode) aPath;
            SpatialHandler attributes = (SpatialHandler) item.getDrawable();
            matrix = attributes.resolveColor(MarkState.DEFAULT_PROVIDER, matrix, layer);
            layer = DxfLAYER.resolve(attributes.getLayer(), layer);
        }
        return matrix;
    }

    public DxfObjectBase resolveNode(EntityStyle node)
    {
        // Only casts the node, so a drawable that is not a SpatialHandler throws
        // ClassCastException here.
        return resolveFile((SpatialHandler) node);
    }
}
