package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.DxfReader;
import unnamed.CountingGroupWriter;

/**
 * A section containing block definitions.
 */
public final class BlocksSection extends Section {
    /**
     * The table of all blocks.
     */
    protected BlockTable blockTable;
    /**
     * Listens to the block table.
     */
    private final BlockNameTracker tableListener = new BlockNameTracker();

    /**
     * Creates a new blocks section.
     * @param document document context
     */
    BlocksSection(DxfFile document) {
        super(document, "BLOCKS");
        blockTable = new BlockTable(document);
        // The tracker is attached before any block is added, so it hears every table change.
        blockTable.addListener(tableListener);
    }

    /**
     * Factory. With the handling flag set, the two standard space blocks are created. Otherwise
     * the section starts empty.
     */
    static BlocksSection create(DxfFile document) {
        BlocksSection sect = new BlocksSection(document);
        if (document.isHandlingFlag()) {
            final DxfBLOCK bms = new DxfBLOCK("*Model_Space", document);
            // Each space block is added to the table first and then registered with the document.
            sect.addBlock(bms);
            document.registerObject(bms);

            final DxfBLOCK bps = new DxfBLOCK("*Paper_Space", document);
            // Only the paper space block is marked as paper space.
            bps.setPaperSpace(true);
            sect.addBlock(bps);
            document.registerObject(bps);
        }
        return sect;
    }

    /**
     * Reads the blocks section.
     *
     * @param reader reader to read from
     */
    @Override
    public final void read(DxfReader reader) throws DxfFileException {
        reader.readBlocks(blockTable);
    }

    /**
     * Returns a specific block.
     *
     * @param name the name of the block to return
     * @return block instance for the definition with the given name
     */
    public final DxfBLOCK getBlock(String name) {
        return blockTable.getBlock(name);
    }

    /**
     * Stream this section to the given writer.
     *
     * @param writer writer to write to
     */
    @Override
    public final void writeTo(CountingGroupWriter writer) {
        writeHeader(writer);
        blockTable.writeTo(writer);
        // The section ends with group 0 ENDSEC after the header and the table records, as the DXF
        // section layout requires.
        writer.writeString(0, "ENDSEC");
    }

    /**
     * Adds a block.
     *
     * @param block block instance to add
     */
    public final void addBlock(DxfBLOCK block) {
        blockTable.addBlock(block);
    }

    /**
     * Removes the given block.
     *
     * @param block block to be removed
     * @return <code>true</code> if the block was removed
     */
    public final boolean removeBlock(DxfBLOCK block) {
        return blockTable.remove(block);
    }

    /**
     * Returns all blocks known to this section.
     *
     * @return a list of DxfBLOCK objects - not sorted
     */
    public final Collection getBlocks() {
        // Live view of the table's index. It is not a copy and has no order.
        return blockTable.getBlocks();
    }

    /**
     * Adds a refresher for the block table.
     *
     * @param hooks collection of hooks to modify
     * @see Section#addInfoHook
     */
    @Override
    final void addInfoHook(Collection hooks) {
        super.addInfoHook(hooks);
        // The base hooks come first. The added refresher re-attaches the block table whenever the
        // hooks are run.
        hooks.add(new BlocksSectionRefresher(this));
    }

    /**
     * Adds a listener to the block table.
     *
     * @param listener entity listener in question
     */
    public final void addListener(EntityListener listener) {
        blockTable.addListener(listener);
    }

    /**
     * Removes the listeners of the block table that were added for the given key.
     */
    public final boolean removeListenersFor(Object key) {
        return blockTable.removeListenersFor(key);
    }

    /**
     * Adds a generic object to the block table.
     *
     * @param child node to add
     */
    public final void add(Object child) {
        blockTable.add((DxfObjectBase) child);
    }
}
