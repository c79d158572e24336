package de.torrino.dxf.file;

/**
 * Helper class to set DashElement linetype handles.
 */
final class DashElementSetter
implements ValueSetter {
    private DashElement element;

    /**
     * Initializes this setter.
     *
     * @param dashElement dash element to set linetype on
     */
    DashElementSetter(final DashElement dashElement) {
        this.element = dashElement;
    }

    public final void set(DxfHandle handle) {
        // Writes the field directly, with the same effect as setLinetype.
        this.element.linetype = (DxfLTYPE)handle.findInOwner(DxfLTYPE.class);
    }
}
