package de.torrino.dxf.file;

/**
 * A specialized {@link BinaryDataReader} reading and storing
 * the data read to a {@link DxfEntity}.
 */
final class BinaryFieldSetter extends BinaryDataReader {

    /**
     * Create a new binary data reader.
     * @param parent data owner
     * @param size size of the expected buffer
     */
    BinaryFieldSetter(DxfEntity parent, int size) {
        // The size is passed to the base reader as the expected buffer length.
        super(parent, size);
    }

    /**
     * Called when the buffer has received its last byte.
     * We store the data in the parent.
     * @param parent parent to store data in
     * @param data data to store
     * @see BinaryDataReader#onComplete
     */
    @Override
    protected final void onComplete(Object parent, byte[] data) {
        ((DxfEntity) parent).setBinaryData(data);
    }

}
