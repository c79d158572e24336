package de.torrino.dxf.file;

/**
 * Assigns a {@link de.torrino.dxf.file.DxfLAYOUT} record to
 * a {@link de.torrino.dxf.file.DxfBLOCK_RECORD}.
 */
final class BlockRecordLayoutSetter implements ValueSetter {
    private DxfBLOCK_RECORD record;

    /**
     * Creates a new setter.
     * @param record block rec to work on
     */
    BlockRecordLayoutSetter(DxfBLOCK_RECORD record) {
        this.record = record;
    }

    /**
     * Assigns a layout.
     * @param rec layout rec
     * @see de.torrino.dxf.file.ValueSetter#setValue
     */
    @Override
    public final void set(DxfHandle rec) {
        // Each call overwrites any earlier layout. Unlike BlockRecordBlockAdder, the asType result
        // is stored without a null check.
        record.layout = (DxfLAYOUT) rec.findInOwner(DxfLAYOUT.class);
    }

}
