/*
 * Registered for group 344 while parsing a cell. On resolution it stores the DxfHandle itself, not
 * an owner object, in sharedBlockRef.
 */
package de.torrino.dxf.file;

import unnamed.HandleListener;

final class SharedHandleSetter implements HandleListener {
    private TableRecordEntry sharedBlock;

    SharedHandleSetter(final TableRecordEntry sharedBlock) {
        this.sharedBlock = sharedBlock;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.sharedBlock.sharedBlockRef = handle;
    }
}
