package de.torrino.dxf.file;

/**
 * Resolves a block reference by looking up the block
 * with the given name in the reference's document.
 */
final class BlockReferenceResolver implements Runnable {
    private String name;
    private DxfBlockReference reference;

    /**
     * Creates a new resolver.
     * @param reference block ref to work on
     * @param name name of the block to fetch
     */
    BlockReferenceResolver(DxfBlockReference reference, String name) {
        this.reference = reference;
        this.name = name;
    }

    /**
     * Looks up the block and assigns it.
     * @see Runnable#run
     */
    @Override
    public final void run() {
        // The name is kept until run() is called. The lookup therefore sees the document's blocks
        // at that time, and it overwrites block2 on every run.
        reference.block2 = reference.getDocument().getBlock(name);
    }

}
