/*
 * Used by the TableRecordEntry copy constructor to store the handle emitted for the source's
 * sharedBlockRef directly, without any owner lookup, in the copy's sharedBlockRef.
 */
package de.torrino.dxf.file;

/** Internal HandleReceiver implementation. */
final class SharedBlockSetter implements HandleReceiver {
    private TableRecordEntry sharedBlock;

    SharedBlockSetter(final TableRecordEntry sharedBlock, final DxfACAD_TABLE table) {
        this.sharedBlock = sharedBlock;
    }

    @Override
    public final void consume(final DxfHandle handle) {
        this.sharedBlock.sharedBlockRef = handle;
    }
}
