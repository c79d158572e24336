package de.torrino.dxf.file;

/**
 * FIELD dxf entity.
 */
public class DxfFIELD extends DxfSimpleObject {
    public DxfFIELD(final DxfFile doc) {
        super(doc);
    }

    /**
     * The source only has to be a skipped object, not necessarily a DxfFIELD.
     */
    public DxfFIELD(final DxfSimpleObject source, final DocumentResolver ctx) {
        super(source, ctx);
    }

    /**
     * Returns whether this entity is accepted for the given version.
     *
     * @return <code>true</code> if the DxfEntity supports this version.
     */
    protected final boolean isAccepted(final AcadVersion theTarget) {
        // Accepted only for targets where isPost1009 holds.
        return theTarget.isPost1009();
    }


    /**
     * Returns the String marker for a subclass.
     * This is one part of the object type for topmost entities
     * in R13+ files. The format of the tag is<PRE>
     *      100
     * AcDbField</PRE>
     *
     * @return the <code>String</code> marker
     */
    public final String getSubclassName() {
        return "AcDbField";
    }

    /**
     * Accepts a visitor.
     *
     * @param ev  The {@link EntityVisitor2} visiting this entity.
     */
    public final void accept(EntityVisitor2 ev) {
        // Dispatches to the field-specific visitor method.
        ev.visitField(this);
    }

    /**
     * Creates a copy of this <CODE>EntityBase</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> associated with the current copy operation.
     *
     * @return the created copy.
     */
    protected final DxfObjectBase createCopy(DocumentResolver ctx) {
        return new DxfFIELD(this, ctx);
    }
}
