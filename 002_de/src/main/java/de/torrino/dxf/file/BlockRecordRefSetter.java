/*
 * Registered by TableRecordEntry for group 340 when the handle is not known yet. On resolution it
 * stores the owning DxfBLOCK_RECORD into that cell's blockRecord.
 */
package de.torrino.dxf.file;

import unnamed.HandleListener;

/** Internal HandleListener implementation. */
final class BlockRecordRefSetter implements HandleListener {
    private TableRecordEntry blockRecord;

    BlockRecordRefSetter(final TableRecordEntry blockRecord) {
        this.blockRecord = blockRecord;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.blockRecord.blockRecord = (DxfBLOCK_RECORD)handle.findInOwner(DxfBLOCK_RECORD.class);
    }
}
