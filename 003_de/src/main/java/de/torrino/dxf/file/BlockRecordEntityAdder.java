package de.torrino.dxf.file;

/**
 * Adds handles to the block references of a block record.
 */
final class BlockRecordEntityAdder implements ValueSetter {
    private DxfBLOCK_RECORD record;

    /**
     * Creates a new setter.
     * @param record block rec to work at
     */
    BlockRecordEntityAdder(DxfBLOCK_RECORD record) {
        this.record = record;
    }

    /**
     * Adds a new entity to the list of blockRefs.
     * @param ref object ref
     * @see de.torrino.dxf.file.ValueSetter#setValue
     */
    @Override
    public final void set(DxfHandle ref) {
        // Each call appends the handle unresolved. No duplicate or null check is made here.
        record.blockRefs.add(ref);
    }

}
