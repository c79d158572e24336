/*
 * Tree node for a single DXF record. Its properties come from that record and its label is the
 * record's name.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfClass;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

/**
 * Knoten für einen einzelnen DXF-Datensatz.
 */
final class EntityNode extends NodeBase {
    private final DxfClass entity;

    /**
     * Constructor.
     */
    EntityNode(final DxfTreeNode parent, final DxfClass entity) {
        super(parent);
        this.entity = entity;
    }

    @Override
    public final PropertyContributor getInfo() {
        return this.entity;
    }

    @Override
    public final DxfObjectBase getBlock() {
        // A single record node reports no block object.
        return null;
    }

    @Override
    public final String toString() {
        return this.entity.getDxfRecordName();
    }

}
