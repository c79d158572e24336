package de.torrino.dxf.file;

/**
 * ValueSetter for Block-record block.
 * <p/>
 * Since there can only be one block, we simply set the block
 * of the block rec if the handle resolves to one.
 */
final class BlockRecordBlockAdder implements ValueSetter {
    private DxfBLOCK_RECORD record;

    /**
     * Creates a new setter.
     * @param record block rec to work on
     */
    BlockRecordBlockAdder(DxfBLOCK_RECORD record) {
        this.record = record;
    }

    /**
     * Called to add a new block.
     * @param ref ref of the block to add
     * @see de.torrino.dxf.file.ValueSetter#setValue
     */
    @Override
    public final void set(DxfHandle ref) {
        // A handle that does not resolve to a block is expected to give null here.
        final DxfBLOCK block = (DxfBLOCK) ref.findInOwner(DxfBLOCK.class);
        // A handle that is not a block leaves the current block unchanged rather than clearing it.
        if (block != null) {
            record.setBlock(block);
        }
    }

}
