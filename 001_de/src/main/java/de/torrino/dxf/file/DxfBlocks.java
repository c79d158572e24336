package de.torrino.dxf.file;

import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * This class represents a DXF Input <tt>BLOCKS</tt> Section
 */
public class DxfBlocks extends DxfSection {
    /**
     * The name of the section
     */
    public final static String SECTION_NAME = "BLOCKS";


    /**
     * The blocks of this section
     *
     * @dxf.section BLOCKS
     */
    protected DxfBlockSet blockSet = new DxfBlockSet();

    /**
     * Creates a blank <tt>BLOCKS</tt> SECTION
     *
     * @param dxfFile the DXF file to create this SECTION for
     * @return the create instance
     */
    static DxfBlocks createDefaultBlocks(DxfFile dxfFile) {
        final DxfBlocks blocksSection = new DxfBlocks();
        // Only R13 and newer files get the two default blocks. Older files start with an empty
        // section.
        if (dxfFile.isR13orNewer()) {
            final DxfBLOCK b1 = new DxfBLOCK(DxfBLOCK.BLOCK_MODEL_SPACE);
            blocksSection.addBlock(b1);
            // Each default block is registered with the file right after being added, so it has a
            // handle.
            dxfFile.registerHandle(b1);
            final DxfBLOCK b2 = new DxfBLOCK(DxfBLOCK.BLOCK_PAPER_SPACE);
            // Only the paper space block is marked with tile.
            b2.setTile(true);
            blocksSection.addBlock(b2);
            dxfFile.registerHandle(b2);
        }
        return blocksSection;
    }

     /**
     * Blank constructor
     */
    public DxfBlocks() {
        super(SECTION_NAME);
    }

    /**
     * Copy constructor
     *
     * @param orig the original blocks section
     */
    public DxfBlocks(DxfBlocks orig) {
        super(orig);
        // The block set is copied through its own copy constructor, which rebuilds the name map
        // from the copied entities.
        blockSet = new DxfBlockSet(orig.blockSet);
    }


    /**
     * Reads this section
     *
     * @param dxfGroupAccess the DXF file reader
     * @param dxfReporter    the reporter to log any problems to
     * @throws DxfFileException on any error
     */
    @Override
    public void read(DxfGroupAccess dxfGroupAccess, DxfReporter dxfReporter) throws DxfFileException {
        // Entities are read into blockSet, whose addEntity rejects anything but BLOCKs.
        dxfGroupAccess.readEntities(blockSet);
    }

    /**
     * Gets a block definition
     *
     * @param name the name
     * @return the {@link DxfBLOCK} or null if it does not exist
     */
    public DxfBLOCK getBlock(String name) {
        return blockSet.getBlock(name);
    }

    @Override
    public int prepareWrite(DxfFile dxfFile) {
        int result = super.prepareWrite(dxfFile);
        result += blockSet.prepareWrite(dxfFile);
        return result;
    }

    /**
     * Writes this SECTION
     *
     * @param writer  the DXF writer to write to
     * @param dxfFile the non-null dxfFile instance to use
     * @throws DxfFileException on any error
     */
    @Override
    public void write(ExtendedDxfWriter writer, DxfFile dxfFile) throws DxfFileException {
        writePreamble(writer);
        // Order is fixed: section preamble, then all blocks, each with its ENDBLK, then ENDSEC.
        blockSet.write(writer, dxfFile);
        writeEndsec(writer);
    }

    /**
     * Adds the block to this section
     *
     * @param block the {@link DxfBLOCK}
     */
    public void addBlock(DxfBLOCK block) {
        blockSet.addBlock(block);
    }

    @Override
    public void registerHandledObjects(DxfFile dxfFile) {
        blockSet.registerHandledObjects(dxfFile);
    }

    @Override
    public DxfSection getClone() {
        return new DxfBlocks(this);
    }

    @Override
    final void registerHandles(DxfFile dxfFile) {
        super.registerHandles(dxfFile);
        // Blocks finish reading only after the superclass has registered its handles.
        blockSet.finishRead(dxfFile);
    }

    /**
     * clears all contained data
     */
    @Override
    public void clear() {
        super.clear();
        blockSet = new DxfBlockSet();
    }
}
