/*
 * Callback that stores the handle it is given, unchanged, as the owning cell's rootRecord.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class DefaultObjectSetter implements EntityConsumer {

    private TableRecordVariable owner;

    DefaultObjectSetter(TableRecordVariable owner) {
        this.owner = owner;
    }

    public final void consume(DxfHandle dxfHandle) {
        owner.rootRecord = dxfHandle;
    }

}
