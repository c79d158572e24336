package de.torrino.dxf.file;

/**
 * Internal listener to handle {@link de.torrino.dxf.file.DxfSTYLE} invalidation for {@link de.torrino.dxf.file.DxfMTEXT}
 * entities
 */
/* package */ final class MtextStyleListener implements EntityListener {
    private DxfMTEXT mtext;

    /**
     * Initializes this listener
     * @param mtext the text to link to the style
     */
    /* package */ MtextStyleListener(final DxfMTEXT mtext) {
        this.mtext = mtext;
    }

    /**
     * Retrieves the underlying key. This is the text which initialized this listener.
     * @return the text.
     */
    public final Object getKey() {
        return this.mtext;
    }

    /**
     * The text follows the replacement only if it still uses the old style, compared by identity.
     * Entities that are not DxfSTYLE throw ClassCastException.
     */
    public final void onReplaced(EntityContainer owner, DxfObjectBase oldEntity, DxfObjectBase newEntity) {
        DxfSTYLE s0 = (DxfSTYLE)oldEntity;
        DxfSTYLE s1 = (DxfSTYLE)newEntity;
        if (s0 == this.mtext.style) this.mtext.setStyle(s1);
    }

    /**
     * Removing the text's current style falls back to the document's standard style. Removing
     * other styles leaves the text alone.
     */
    public final void onRemoved(EntityContainer owner, DxfObjectBase removedEntity) {
        DxfSTYLE s = (DxfSTYLE)removedEntity;
        if (s == this.mtext.style) this.mtext.setStyle(this.mtext.getDocument().getStandardStyle());
    }

    public final void onAdded(EntityContainer owner, DxfObjectBase addedEntity) {
        // ignore
    }
}
