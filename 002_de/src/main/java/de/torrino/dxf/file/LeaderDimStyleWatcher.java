package de.torrino.dxf.file;

/**
 * A listener that watches for a DimStyle replacement or removal and
 * updates the LEADER's <code>dimStyle</code> property accordingly.
 *
 */
final class LeaderDimStyleWatcher implements EntityListener {

    /** The leader for which is listener is intended. */
    private DxfLEADER leader;

    /**
     * Creates a new <code>LeaderDimStyleWatcher</code> for the
     * associated LEADER.
     * @param leader    The LEADER.
     */
    LeaderDimStyleWatcher(final DxfLEADER leader) {
        this.leader = leader;
    }

    /**
     * Returns the associated LEADER.
     * @return the associated LEADER
     */
    @Override
    public final Object getKey() {
        return leader;
    }

    /**
     * Listens for the request processor to notify us of an object replacement.
     * If the DIMSTYLE we are watching is replaced, exchange it in the 
     * associated leader's <code>dimStyle</code> property.
     *
     * @param evt   The event we are watching.
     * @param oldObject The old object that is now replaced.
     * @param newObject The new object.
     */
    @Override
    public final void onReplaced(final EntityContainer evt,
            final DxfObjectBase oldObject,
            final DxfObjectBase newObject) {
        // Both objects are cast to DIMSTYLE, so this watcher must only receive DIMSTYLE events.
        // Other types throw ClassCastException.
        final DxfDIMSTYLE oldDimStyle = (DxfDIMSTYLE) oldObject;
        final DxfDIMSTYLE newDimStyle = (DxfDIMSTYLE) newObject;
        // Compares by identity, so only the exact instance the leader holds is exchanged. An equal
        // but distinct style is ignored.
        if (oldDimStyle == leader.dimStyle) {
            leader.setDimStyle(newDimStyle);
        }
    }

    /**
     * Listens for the request processor to notify us of an object deletion.
     * If the DIMSTYLE we are watching was deleted, discard it in the 
     * associated leader's <code>dimStyle</code> property.
     *
     * @param evt   The event we are watching.
     * @param oldObject The  object that was removed.
     */
    @Override
    public final void onRemoved(final EntityContainer evt,
            final DxfObjectBase oldObject) {
        // Uses the same identity test as replacement. When the held style is removed, the leader's
        // style is cleared to null through setDimStyle.
        final DxfDIMSTYLE oldDimStyle = (DxfDIMSTYLE) oldObject;
        if (oldDimStyle == leader.dimStyle) {
            leader.setDimStyle(null);
        }
    }

    /**
     * Not interested in insertions.
     *
     * @param evt   The event we are watching.
     * @param newObject The newly inserted object.
     */
    @Override
    public final void onAdded(final EntityContainer evt,
            final DxfObjectBase newObject) {
        // NOP
    }
}
