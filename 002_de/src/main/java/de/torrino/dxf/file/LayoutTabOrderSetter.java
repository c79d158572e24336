package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Sets the viewport of a LAYOUT from the owner of a handle.
 *
 */
final class LayoutTabOrderSetter
        implements EntityConsumer {

    /** The LAYOUT doc for which this listener is intended. */
    private DxfLAYOUT layout;

    /**
     * Creates a new <code>LayoutTabOrderSetter</code>.
     * @param layout        The LAYOUT doc for which this listener is intended.
     */
    LayoutTabOrderSetter(final DxfLAYOUT layout) {
        this.layout = layout;
    }

    /**
     * Sets the owner of the handle as the LAYOUT's viewport.
     *
     * @param     handle   The handle whose owner is used.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Takes the owner of the handle, not a lookup of the handle itself. No type check is made,
        // so any owner becomes the viewport.
        layout.viewport = handle.getOwner();
    }
}
