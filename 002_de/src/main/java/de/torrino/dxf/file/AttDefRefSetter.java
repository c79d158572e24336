/*
 * Deferred callback: once a handle resolves, it stores the DxfATTDEF found through that handle's
 * owner into the given AttDefEntry's attDef.
 */
package de.torrino.dxf.file;

/** Internal HandleReceiver implementation. */
final class AttDefRefSetter implements HandleReceiver {
    private AttDefEntry attDefOwner;

    AttDefRefSetter(final AttDefEntry table, final TableRecordEntry entry) {
        this.attDefOwner = table;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.attDefOwner.attDef = (DxfATTDEF)handle.findInOwner(DxfATTDEF.class);
    }
}
