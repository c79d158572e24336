/*
 * BinaryDataReader subclass whose completion hook passes the collected byte chunk to setBinaryData
 * on the object, which it casts to DxfACAD_TABLE.
 */
package de.torrino.dxf.file;

/** Internal BinaryDataReader implementation. */
final class TableDataWriter extends BinaryDataReader {
    TableDataWriter(final DxfACAD_TABLE table, final DxfACAD_TABLE owner, final int n) {
        super(owner, n);
    }

    @Override
    protected final void onComplete(final Object object, final byte[] currentChunk) {
        ((DxfACAD_TABLE)object).setBinaryData(currentChunk);
    }
}
