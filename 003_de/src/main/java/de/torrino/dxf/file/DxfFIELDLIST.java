package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;

/**
 * A FIELDLIST is just a set of references to its fields.
 */
public class DxfFIELDLIST extends DxfIdSet {
    public DxfFIELDLIST(DxfFile doc) {
        // Members of this set are restricted to DxfFIELD objects.
        super(doc, DxfFIELD.class);
    }

    protected DxfFIELDLIST(DxfFIELDLIST source, DocumentResolver ctx) {
        super(source, ctx);
    }

    /**
     * Returns whether this entity is accepted for the given version.
     *
     * @return <code>true</code>
     */
    protected final boolean isAccepted(final AcadVersion theTarget) {
        // Accepted for every target version.
        return true;
    }

    public final String getTableName() {
        return "FIELDLIST";
    }

    public final void writeTo(CountingGroupWriter gw) {
        // The base groups come first, and the subclass marker is written after them.
        super.writeTo(gw);
        gw.writeString(100, "AcDbFieldList");
    }

    /**
     * Accepts a visitor.
     *
     * @param ev  The {@link EntityVisitor2} visiting this entity.
     */
    public final void accept(EntityVisitor2 ev) {
        ev.visitFieldList(this);
    }

    /**
     * Creates a copy of this <CODE>EntityBase</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> associated with the current copy operation.
     *
     * @return the created copy.
     */
    protected final DxfObjectBase createCopy(DocumentResolver ctx) {
        return new DxfFIELDLIST(this, ctx);
    }
}
