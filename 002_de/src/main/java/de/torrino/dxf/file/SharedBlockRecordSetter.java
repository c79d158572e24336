/*
 * Used by the TableRecordEntry copy constructor. It receives the handle the DocumentResolver emits
 * for the source's block record and stores the owning DxfBLOCK_RECORD in the new cell.
 */
package de.torrino.dxf.file;

/** Internal HandleReceiver implementation. */
final class SharedBlockRecordSetter implements HandleReceiver {
    private TableRecordEntry blockRecord;

    SharedBlockRecordSetter(final TableRecordEntry blockRecord, final DxfACAD_TABLE table) {
        this.blockRecord = blockRecord;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.blockRecord.blockRecord = (DxfBLOCK_RECORD)handle.findInOwner(DxfBLOCK_RECORD.class);
    }
}
