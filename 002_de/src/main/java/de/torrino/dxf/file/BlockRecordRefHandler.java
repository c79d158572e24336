/*
 * HandleListener callback that looks up the DxfBLOCK_RECORD owning a resolved handle and stores it
 * in the given DxfACAD_TABLE's blockRecord field.
 */
package de.torrino.dxf.file;

import unnamed.HandleListener;

/** Internal HandleListener implementation. */
final class BlockRecordRefHandler implements HandleListener {
    private DxfACAD_TABLE table;

    BlockRecordRefHandler(final DxfACAD_TABLE table) {
        this.table = table;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.table.blockRecord = (DxfBLOCK_RECORD)handle.findInOwner(DxfBLOCK_RECORD.class);
    }
}
