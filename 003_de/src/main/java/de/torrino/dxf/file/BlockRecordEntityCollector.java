package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Collects handles into the block references of a block record.
 */
final class BlockRecordEntityCollector implements EntityConsumer {
    private DxfBLOCK_RECORD record;

    /**
     * Creates a new collector.
     * @param record block rec to work on
     */
    BlockRecordEntityCollector(DxfBLOCK_RECORD record) {
        this.record = record;
    }

    /**
     * Called to add a new object.
     * @param rec ref of the object to add
     * @see unnamed.EntityConsumer#consume
     */
    @Override
    public final void consume(DxfHandle rec) {
        // Same effect as BlockRecordEntityAdder, but fed through EntityConsumer. Handles are
        // stored unresolved and unchecked.
        record.blockRefs.add(rec);
    }

}
