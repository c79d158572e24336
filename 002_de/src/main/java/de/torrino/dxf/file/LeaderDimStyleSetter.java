package de.torrino.dxf.file;

/**
 * Processes an LEADER object's DIMSTYLE handle referenced property.
 *
 */
final class LeaderDimStyleSetter
        implements HandleReceiver {

    /** The associated LEADER. */
    private DxfLEADER leader;

    /**
     * Creates a new <code>LeaderDimStyleSetter</code>.
     * @param leader    The associated LEADER.
     */
    LeaderDimStyleSetter(final DxfLEADER leader) {
        this.leader = leader;
    }

    /**
     * Sets the DXF object as the DIMSTYLE.
     *
     * @param     handle   The handle of the DIMSTYLE.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Assigns the field directly instead of going through setDimStyle. A null lookup leaves
        // the leader without a style.
        leader.dimStyle = (DxfDIMSTYLE) handle.findInOwner(DxfDIMSTYLE.class);
    }
}
