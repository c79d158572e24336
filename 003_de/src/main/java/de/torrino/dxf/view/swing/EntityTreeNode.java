/*
 * Top-level tree node that stores its own block, which ends DrawableTreeNode's parent delegation.
 * getBlock returns the stored block, and the layer falls back to the block's default layer instead
 * of the root's null layer.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import unnamed.EntityStyle;

final class EntityTreeNode extends DrawableTreeNode
{
    private final DxfFile block;

    EntityTreeNode(DrawingTreeNode parent, DxfFile block, EntityStyle drawable)
    {
        super(parent, drawable);
        this.block = block;
    }

    @Override
    public final DxfFile getBlock()
    {
        return block;
    }

    @Override
    public final DxfLAYER getLayer()
    {
        return DxfLAYER.resolve(getOwnLayer(), block.getDefaultLayer());
    }
}
