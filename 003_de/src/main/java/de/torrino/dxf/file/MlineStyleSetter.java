package de.torrino.dxf.file;

/**
 * Helper class to set mline style
 */
final class MlineStyleSetter
implements ValueSetter {
    private DxfMLINE mline;

    /**
     * Initializes this setter.
     * @param mline mline to set the style on
     */
    MlineStyleSetter(final DxfMLINE mline) {
        this.mline = mline;
    }

    public final void set(DxfHandle handle) {
        // Replaces any style already set on the mline with the resolved handle's object.
        mline.style = (DxfMLINESTYLE)handle.findInOwner(DxfMLINESTYLE.class);
    }
}
