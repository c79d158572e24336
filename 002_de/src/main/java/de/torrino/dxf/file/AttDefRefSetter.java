package de.torrino.dxf.file;

/** Internal HandleReceiver implementation. */
final class AttDefRefSetter implements HandleReceiver {
    private AttDefEntry attDefOwner;

    AttDefRefSetter(final AttDefEntry table, final TableRecordEntry entry) {
        this.attDefOwner = table;
    }

    /**
     * Stores the handle's attribute definition on the entry. The second constructor argument is
     * not kept.
     */
    @Override
    public final void accept(final Handle handle) {
        this.attDefOwner.attDef = (DxfATTDEF)handle.lookup(DxfATTDEF.class);
    }
}
