/*
 * Base for the tree's user objects. It wraps one EntityNode and derives the file, drawing element,
 * group bounds and layer from it. Subclasses supply the label and tooltip.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;

import unnamed.Bounds;
import unnamed.EntityNode;
import unnamed.EntityStyle;

abstract class TreeUserObject {

    private final EntityNode item;

    protected TreeUserObject(EntityNode itemIn) {
        item = itemIn;
    }

    public final DxfFile getFileInfo() {
        return item.getBlock();
    }

    public final DxfObjectBase getDrawing() {
        // A new entity is created on every call, and the result is null when there is no entity.
        EntityStyle n = item.createEntity();
        return n != null ? n.getTrueColor() : null;
    }

    public final EntityNode getItem() {
        return item;
    }

    public final Bounds getMatrix() {
        return item.buildGroup();
    }

    public final DxfLAYER getLayer() {
        return item.getLayer();
    }

    public abstract String getToolTip();
}
