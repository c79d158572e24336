package de.torrino.dxf.file;

/** Internal HandleReceiver implementation. */
final class BlockRecordSetter implements HandleReceiver {
    private DxfACAD_TABLE table;

    BlockRecordSetter(final DxfACAD_TABLE table) {
        this.table = table;
    }

    /**
     * Stores the block record found behind the handle on the table.
     */
    @Override
    public final void accept(final Handle handle) {
        this.table.blockRecord = (DxfBLOCK_RECORD)handle.lookup(DxfBLOCK_RECORD.class);
    }
}
