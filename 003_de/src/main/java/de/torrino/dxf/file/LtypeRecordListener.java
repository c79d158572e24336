package de.torrino.dxf.file;

/**
 * Listens to LTYPE records touched by this entity.
 * When the LTYPE record currently used by the entity is replaced, the entity
 * switches to the replacement. When it is removed, the entity falls back to
 * the line type provided by its document.
 */
final class LtypeRecordListener implements EntityListener {
    /**
     * Set once in the constructor; every callback reads and updates the line type of this entity.
     */
    private DxfEntity owner;

    /**
     * Create a new listener for the given entity.
     * @param owner entity to keep in sync
     */
    LtypeRecordListener(DxfEntity owner) {
        this.owner = owner;
    }

    /**
     * Returns the entity.
     * @return our entity
     * @see EntityListener#getKey
     */
    @Override
    public final Object getKey() {
        return owner;
    }

    /**
     * Called when one object is replaced by another.
     * @see EntityListener#onReplaced
     */
    @Override
    public final void onReplaced(EntityContainer container, DxfObjectBase o, DxfObjectBase n) {
        final DxfLTYPE lo = (DxfLTYPE) o;
        final DxfLTYPE ln = (DxfLTYPE) n;

        // Identity check: only the LTYPE the entity holds right now is swapped. Replacements of
        // other LTYPE records are ignored. A non-LTYPE argument throws ClassCastException.
        if (lo == owner.lineType) {
            owner.setLineType(ln);
        }
    }

    /**
     * Called when one object is removed from the table.
     * @see EntityListener#onRemoved
     */
    @Override
    public final void onRemoved(EntityContainer container, DxfObjectBase o) {
        final DxfLTYPE lo = (DxfLTYPE) o;

        // Removing an LTYPE the entity does not use leaves the entity untouched.
        if (lo == owner.lineType) {
            // fall back to the line type provided by the document
            owner.setLineType(owner.getDocument().getByLayerLinetype());
        }
    }

    /**
     * Called when one object is added to the table.
     * @see EntityListener#onAdded
     */
    @Override
    public final void onAdded(EntityContainer container, DxfObjectBase o) {
    }

}
