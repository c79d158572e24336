package de.torrino.dxf.file;

/**
 * ValueSetter for blocks.
 * <p/>
 * There can be only one block referenced - so we simply need
 * a setter for that.
 */
final class BlockReferenceBlockSetter implements ValueSetter {
    private DxfBlockReference reference;

    /**
     * Creates a new setter.
     * @param reference block ref to work at
     */
    BlockReferenceBlockSetter(DxfBlockReference reference) {
        this.reference = reference;
    }

    /**
     * Called if a new block is assigned.
     * @param block handle of the block
     * @see de.torrino.dxf.file.ValueSetter#setValue
     */
    @Override
    public final void set(DxfHandle block) {
        // Writes block2 directly. Each call replaces the referenced block, and the asType result
        // is stored without a null check.
        reference.block2 = (DxfBLOCK) block.findInOwner(DxfBLOCK.class);
    }

}
