package de.torrino.dxf.file;

/**
 * Receives a handle and
 * passes it through to the LEADER's <code>setAnnotationHandle()</code> method.
 *
 */
final class LeaderEntityDelegate implements HandleReceiver {

    /** The LEADER doc for which this listener is intended. */
    private DxfLEADER leader;

    /**
     * Creates a new <code>LeaderEntityDelegate</code>.
     * @param leader        The LEADER doc for which this listener is intended.
     */
    LeaderEntityDelegate(final DxfLEADER leader) {
        this.leader = leader;
    }

    /**
     * Passes the handle to the LEADER.
     *
     * @param     handle   The handle.
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Only forwards the handle. What the LEADER does with it is decided entirely by its own
        // setAnnotationHandle method.
        leader.setAnnotationHandle(handle);
    }
}
