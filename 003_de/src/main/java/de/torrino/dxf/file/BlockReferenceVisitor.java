package de.torrino.dxf.file;

/**
 * Manages the block of a block reference whenever it changes.
 */
final class BlockReferenceVisitor implements EntityListener {
    private DxfBlockReference reference;

    /**
     * Creates a new visitor.
     * @param reference block ref to handle
     */
    BlockReferenceVisitor(DxfBlockReference reference) {
        this.reference = reference;
    }

    /**
     * Returns the reference.
     * @return our reference
     */
    @Override
    public final Object getKey() {
        return reference;
    }

    /**
     * Called if a new block replaces an older one.
     * @param array array in question
     * @param oldBlock block to replace
     * @param newBlock block which replaced it
     * @see EntityListener#onReplaced
     */
    @Override
    public final void onReplaced(EntityContainer array, DxfObjectBase oldBlock,
                                 DxfObjectBase newBlock) {
        // Only a replacement of the block this reference uses retargets block2, and a non-block
        // argument throws ClassCastException.
        if (reference.block2 == oldBlock) {
            reference.block2 = (DxfBLOCK) newBlock;
        }
    }

    /**
     * Called if a block disappears.
     * @param array array in question
     * @param oldBlock block which has been removed
     * @see EntityListener#onRemoved
     */
    @Override
    public final void onRemoved(EntityContainer array, DxfObjectBase oldBlock) {
        // Only the removal of the block this reference uses removes the reference and clears
        // block2.
        if (reference.block2 == oldBlock) {
            reference.isOwnedByBlock();
            reference.block2 = null;
        }
    }

    /**
     * Called if a block was added, nothing to do here.
     * @param array array in question
     * @param block block which has been added
     * @see EntityListener#onAdded
     */
    @Override
    public final void onAdded(EntityContainer array, DxfObjectBase block) {
    }

}
