/*
 * HandleReceiver callback that finds the DxfBLOCK_RECORD owning a resolved handle and assigns it
 * to the given table's blockRecord.
 */
package de.torrino.dxf.file;

/** Internal HandleReceiver implementation. */
final class BlockRecordSetter implements HandleReceiver {
    private DxfACAD_TABLE table;

    BlockRecordSetter(final DxfACAD_TABLE table) {
        this.table = table;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.table.blockRecord = (DxfBLOCK_RECORD)handle.findInOwner(DxfBLOCK_RECORD.class);
    }
}
