package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Assigns the layout of a block record from a handle.
 */
final class BlockRecordLayoutReader implements EntityConsumer {
    private DxfBLOCK_RECORD record;

    /**
     * Creates a new reader.
     * @param record work for a block rec
     */
    BlockRecordLayoutReader(DxfBLOCK_RECORD record) {
        this.record = record;
    }

    /**
     * Called to assign a new layout.
     * @param rec ref of the layout to assign
     * @see unnamed.EntityConsumer#consume
     */
    @Override
    public final void consume(DxfHandle rec) {
        // Same assignment as BlockRecordLayoutSetter, reached through EntityConsumer. Each call
        // replaces the layout, and the asType result is not null-checked.
        record.layout = (DxfLAYOUT) rec.findInOwner(DxfLAYOUT.class);
    }

}
