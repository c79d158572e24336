package de.torrino.dxf.file;

/**
 * An <code>OBJECT</code> which provides a name.
 */
public abstract class DxfNamedObject extends DxfObject implements Named {
    private String name;

    /**
     * Creates a nameless <code>OBJECT</code> given the
     * <code>doc</code>ument.
     *
     * @param document the containing <code>DxfDocument</code>
     */
    protected DxfNamedObject(final DxfDocument document) {
        super(document);
        // Starts with an empty name, not null, so setName can compare against it.
        name = "";
    }

    /**
     * Creates a named <code>OBJECT</code> given the
     * <code>doc</code>ument.
     *
     * @param name the name of this <code>DxfNamedObject</code>
     * @param document the containing <code>DxfDocument</code>
     */
    protected DxfNamedObject(final String name, final DxfDocument document) {
        super(document);
        this.name = name;
    }

    protected DxfNamedObject(final DxfNamedObject orig, final CopyContext context) {
        super(orig, context);
        name = orig.name;
    }

    @Override
    public String getName2() {
        return name;
    }

    public void setName(final String name) {
        // The name passed in must be non-null. Listeners are notified only when the name actually
        // changes.
        if (!name.equals(this.name)) {
            final String from = this.name;
            this.name = name;
            getChangeSupport().firePropertyChange("dxf.namedObject.name", from, name);
        }
    }

    /** {@inheritDoc} */
    @Override
    public ClashResult getClashKind() {
        // Any clash of this name is reported as forbidden, never as a lesser clash.
        if (isClashing(getName2())) {
            return ClashResult.ForbiddenClash;
        }
        return ClashResult.NoClash;
    }

    public static boolean hasDictionaryEntry(final DxfDocument doc, final String dictName, final String name) {
        final DxfDictionaryHolder objs = doc.getObjects();
        // Returns false, not an error, when the document has no objects section or lacks the named
        // dictionary.
        if (objs == null) {
            return false;
        }
        final DxfDICTIONARY dict = objs.getDictionary(dictName);
        return dict != null && dict.getEntryOwner(name) != null;
    }

}
