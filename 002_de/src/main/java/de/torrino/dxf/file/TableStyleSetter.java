/*
 * HandleListener that, when a deferred handle resolves, stores the EntityBase found through the
 * handle's owner as the table's tableStyle.
 */
package de.torrino.dxf.file;

import unnamed.HandleListener;

final class TableStyleSetter implements HandleListener {
    private DxfACAD_TABLE table;

    TableStyleSetter(final DxfACAD_TABLE table) {
        this.table = table;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.table.tableStyle = (EntityBase)handle.findInOwner(EntityBase.class);
    }
}
