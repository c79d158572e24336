package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Handles the CLONEd object's handle reference of an DxfLEADER.
 *
 */
final class LeaderCloneSetter
        implements EntityConsumer {

    /** The associated LEADER. */
    private DxfLEADER leader;

    /**
     * Creates a new <code>LeaderCloneSetter</code>.
     * @param leader        The associated LEADER.
     */
    LeaderCloneSetter(final DxfLEADER leader) {
        this.leader = leader;
    }

    /**
     * Sets the found handle as clone handle.
     *
     * @param     handle   The handle of the clone object.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Stores the handle itself, with no lookup or cast. The clone object is therefore not
        // resolved here.
        leader.annotationHandle = handle;
    }
}
