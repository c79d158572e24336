package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Sets the LAYOUT's <code>namedUcs</code> field.
 *
 */
final class LayoutUcsSetter
        implements EntityConsumer {

    /** The LAYOUT doc for which this listener is intended. */
    private DxfLAYOUT layout;

    /**
     * Creates a new <code>LayoutUcsSetter</code>.
     * @param layout        The LAYOUT doc for which this listener is intended.
     */
    LayoutUcsSetter(final DxfLAYOUT layout) {
        this.layout = layout;
    }

    /**
     * Handles the handle as a UCS handle.
     *
     * @param     handle   The handle of the LAYOUT's UCS.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Replaces any earlier named UCS. A null lookup clears the field, and a non-UCS result
        // fails the cast.
        layout.namedUcs = (DxfUCS) handle.findInOwner(DxfUCS.class);
    }
}
