package de.torrino.dxf.file;

/**
 * Sets the <code>shadePlot</code> object of a LAYOUT.
 *
 */
final class LayoutDictionarySetter
        implements HandleReceiver {

    /** The LAYOUT doc for which this listener is intended. */
    private DxfLAYOUT layout;

    /**
     * Creates a new <code>LayoutDictionarySetter</code>.
     * @param layout        The LAYOUT doc for which this listener is intended.
     */
    LayoutDictionarySetter(final DxfLAYOUT layout) {
        this.layout = layout;
    }

    /**
     * Handles the handle as a plot style handle.
     *
     * @param     handle   The handle of the LAYOUT's plot style.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Overwrites any earlier shade plot. A lookup that yields null clears the field, and a
        // result of another type fails the cast.
        layout.shadePlot = (EntityBase) handle.findInOwner(EntityBase.class);
    }
}
