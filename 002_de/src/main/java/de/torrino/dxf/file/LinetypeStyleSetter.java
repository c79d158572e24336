package de.torrino.dxf.file;

/**
 * Processes an STYLE object's handle reference in an DxfLTYPE's pattern.
 *
 */
final class LinetypeStyleSetter implements HandleReceiver {

    /** The LinetypePattern on which this was called */
    private LinetypePattern pattern;

    LinetypeStyleSetter(final LinetypePattern pattern, final DxfLTYPE ltype) {
        this.pattern = pattern;
    }

    /**
     * Sets the DXF object as the STYLE described in code 340 in an LTYPE.
     *
     * @param     handle   The handle given in there.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Replaces any earlier style of the pattern. A null lookup clears it, and an object of
        // another type fails the cast.
        this.pattern.patternStyle = (DxfSTYLE) handle.findInOwner(DxfSTYLE.class);
    }
}
