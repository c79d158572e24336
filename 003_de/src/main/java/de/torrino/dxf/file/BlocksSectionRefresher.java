package de.torrino.dxf.file;

/**
 * Refreshes a blocks section.
 */
final class BlocksSectionRefresher implements Runnable {
    private BlocksSection section;

    /**
     * Creates a new refresher.
     * @param section block section in question
     */
    BlocksSectionRefresher(BlocksSection section) {
        this.section = section;
    }

    /**
     * Does the work: Calls the attach method of the section's block table.
     * @see Runnable#run
     */
    @Override
    public final void run() {
        // Reads the package-visible blockTable field directly. attach() runs every time this hook
        // runs, not just once.
        section.blockTable.attach();
    }

}
