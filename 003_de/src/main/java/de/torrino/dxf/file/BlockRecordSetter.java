/*
 * Callback that takes a resolved handle, finds the enclosing DxfBLOCK_RECORD through findInOwner
 * and stores it in the owning cell's blockRecord field.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class BlockRecordSetter implements EntityConsumer {

    private TableRecordVariable owner;

    BlockRecordSetter(TableRecordVariable owner) {
        this.owner = owner;
    }

    public final void consume(DxfHandle dxfHandle) {
        owner.blockRecord = (DxfBLOCK_RECORD) dxfHandle.findInOwner(DxfBLOCK_RECORD.class);
    }

}
