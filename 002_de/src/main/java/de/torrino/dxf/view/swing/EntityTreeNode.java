/*
 * Top-level tree node for one file: it ends the upward entity lookup that group nodes delegate to
 * their parent, and its layer falls back to the file's default layer.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import unnamed.PropertyResolver;

final class EntityTreeNode extends GroupTreeNode {
    private final DxfFile entity;

    EntityTreeNode(DrawableTreeNode parent, DxfFile entity, PropertyResolver drawable) {
        super(parent, drawable);
        this.entity = entity;
    }

    @Override
    public final DxfFile getEntity() {
        return entity;
    }

    @Override
    public final DxfLAYER getLayer() {
        return DxfLAYER.resolve(getOwnLayer(), entity.getDefaultLayer());
    }
}
