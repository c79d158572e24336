package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Sets the paperspace block of a LAYOUT.
 *
 */
final class LayoutBlockRecordSetter
        implements EntityConsumer {

    /** The LAYOUT doc for which this listener is intended. */
    private DxfLAYOUT layout;

    /**
     * Creates a new <code>LayoutBlockRecordSetter</code>.
     * @param layout        The LAYOUT doc for which this listener is intended.
     */
    LayoutBlockRecordSetter(final DxfLAYOUT layout) {
        this.layout = layout;
    }

    /**
     * Handles the handle as a BLOCK_RECORD handle.
     *
     * @param     handle   The handle of the LAYOUT's BLOCK_RECORD.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Replaces any earlier paperspace block. A null lookup clears the field, and an object of
        // another type fails the cast.
        layout.paperSpaceBlock = (DxfBLOCK_RECORD) handle.findInOwner(DxfBLOCK_RECORD.class);
    }
}
