package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a DXF input <tt>TABLES</tt> Section entity
 * of type <tt>BLOCK_RECORD</tt>.
 */
public class DxfBLOCK_RECORD extends DxfTable {
    public static final String AUTOCAD_CLASS_NAME = "AcDbBlockTableRecord";

    public static final String
            BLKREFS_START_TAG = "{BLKREFS",
            BLKREFS_END_TAG = "}";

    // handle of the associated layout
    private DxfHandle layoutHandle;

    private byte[] preview;

    /**
     * Handles read from the BLKREFS group
     */
    private List blockRefs = null;
    private boolean readingBlockRefs = false;

    /**
     * Simple Constructor
     *
     * @param name the name
     */
    public DxfBLOCK_RECORD(String name) {
        super(name);
    }

    /**
     * Blank constructor
     */
    DxfBLOCK_RECORD() {
    }

    /**
     * Copy constructor
     *
     * @param orig the original entity
     */
    private DxfBLOCK_RECORD(DxfBLOCK_RECORD orig) {
        super(orig);
        layoutHandle = orig.layoutHandle;
        // The preview array is shared with the original, not copied. getPreview hands out copies
        // so callers cannot alter it.
        preview = orig.preview;
        blockRefs = flatCopy(orig.blockRefs);
    }

    /**
     * Implements the AutoCAD&reg; DXF import Interface method {@link #setGroup(short, byte[], DxfFile)}
     *
     * @param groupCode the group code
     * @param data      the non-null binary data
     * @return {@code true} if the group code was handled, {@code false} if the group code is not handled
     */
    @Override
    public boolean setGroup(short groupCode, byte[] data, DxfFile dxfFile) {
        switch (groupCode) {
            case 310:
                // Each 310 group is passed to addBinaryData along with the data gathered so far,
                // so a preview split over several groups ends up in one array.
                preview = addBinaryData(preview, data);
                return true;
        }
        return super.setGroup(groupCode, data, dxfFile);
    }

    /**
     * Implements the AutoCAD&reg; DXF import Interface method {@link #setGroup(short, String, DxfFile)}
     *
     * @param groupCode the group code
     * @param value     the value as String
     * @return {@code true} if the group code was handled, {@code false} if the group code is not handled
     */
    @Override
    public boolean setGroup(short groupCode, String value, DxfFile dxfFile) {
        switch (groupCode) {
            case 102:
                // A start tag is accepted only outside a BLKREFS group. It starts a fresh list and
                // drops any earlier one.
                if (!readingBlockRefs && BLKREFS_START_TAG.equals(value)) {
                    readingBlockRefs = true;
                    blockRefs = new ArrayList();
                    return true;
                } else {
                    if (readingBlockRefs && BLKREFS_END_TAG.equals(value)) {
                        readingBlockRefs = false;
                        return true;
                    }
                }
                // Other 102 values, such as a stray end tag, go to the superclass.
                break;
            case 340:
                layoutHandle = handleFromString(value);
                return true;
            case 331:
                if (readingBlockRefs) {
                    // Group 331 is taken as a block reference only between the BLKREFS tags.
                    // Outside them it goes to the superclass.
                    blockRefs.add(handleFromString(value));
                    return true;
                }
                break;
        }
        return super.setGroup(groupCode, value, dxfFile);
    }

    /**
     * Implements the AutoCAD&reg; DXF export Interface method {@link #prepareWrite(DxfFile)}
     *
     * @param dxfFile the non-null dxfFile instance to use
     * @return the number of entities in the interface
     */
    @Override
    public int prepareWrite(DxfFile dxfFile) {
        // The 2 must stay equal to addWritePoints(2) in write.
        return super.prepareWrite(dxfFile) + 2;
    }

    /**
     * Implements the AutoCAD&reg; DXF export Interface method {@link #write(ExtendedDxfWriter, DxfFile)}
     *
     * @param writer  the writer to write with
     * @param dxfFile the non-null dxfFile instance to use
     * @throws DxfFileException on an error
     */
    @Override
    public void write(ExtendedDxfWriter writer, DxfFile dxfFile) throws DxfFileException {
        writePreamble(writer, dxfFile);
        writer.write(340, layoutHandle, null);
        writer.write(310, preview, null);
        // BLKREFS is written only if it was read. An empty list still writes the start and end
        // tags.
        if (blockRefs != null) {
            writer.write(102, BLKREFS_START_TAG);
            for (Iterator i = blockRefs.iterator(); i.hasNext();)
                writer.write(331, ((DxfHandle) i.next()));
            writer.write(102, BLKREFS_END_TAG);
        }
        writer.addWritePoints(2);
        writeEED(writer, dxfFile);
    }

    /**
     * Gets the handle of the associated layout
     */
    public DxfHandle getLayoutHandle() {
        return layoutHandle;
    }

    /**
     * Gets the binary preview data
     *
     * @return a <b>COPY</b> of the preview data
     */
    public byte[] getPreview() {
        // Without preview data the result is null, not an empty array.
        if (preview == null)
            return preview;
        byte[] copy = new byte[preview.length];
        System.arraycopy(preview, 0, copy, 0, copy.length);
        return copy;
    }

    @Override
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    @Override
    final int getGroupCount() {
        return 8;
    }

    /**
     * Get a copy of this object
     *
     * @return a copy of this object
     */
    @Override
    public DxfHandledObject getClone() {
        return new DxfBLOCK_RECORD(this);
    }
}
