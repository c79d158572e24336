package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * The object representing the END BLOCK entity.
 *
 */
public class DxfENDBLK extends DxfEntity {

    /**
     * Creates an DxfENDBLK object.
     *
     * @param doc The DxfFile containing this DxfENDBLK.
     */
    public DxfENDBLK(DxfFile doc) {
        super(doc);
    }

    protected DxfENDBLK(DxfENDBLK source, DocumentResolver ctx) {
        super(source, ctx);
    }

    /**
     * Returns whether this entity is accepted for the given version.
     *
     * @return <code>false</code>
     */
    protected final boolean isAccepted(final AcadVersion theTarget) {
        // Never accepted for any target version.
        return false;
    }

    /**
     * Returns <code>true</code> because this entity is skipped during processing.
     *
     * @return <code>true</code>
     */
    public final boolean isSkipped() {
        return true;
    }

    /**
     * Returns the String marker for a subclass.
     * This is one part of the object type for topmost entities
     * in R13+ files. The format of the tag is<PRE>
     *      100
     * AcDbBlockEnd</PRE>
     *
     * @return the <code>String</code> marker
     */
    public final String getSubclassName() {
        // ENDBLK has no groups of its own, so after the common groups only this marker identifies
        // it.
        return "AcDbBlockEnd";
    }

    /**
     * Writes the values of this EntityBase to the given writer.
     * @param gw the <code>CountingGroupWriter</code> to write to.
     */
    public final void writeTo(CountingGroupWriter gw) {
        // Only the common entity groups and extended data are written.
        writeEntity(gw, true);
        writeExtendedData(gw);
    }

    /**
     * Does nothing, this entity has no points.
     *
     * @param sink   the <CODE>CurveSink</CODE> to pass the points to.
     * @param transf the transformation to apply to all points.
     */
    public final void applyTransform(CurveSink sink, Transform2 transf) {
    }

    /**
     * Gets the base name of the entitiy's class.
     * I.e. this is the name without the leading &quot;Dxf&quot;.
     *
     * @return The base type name of this <CODE>DxfEntity</CODE>.
     */
    public final String getTypeName() {
        return "ENDBLK";
    }

    /**
     * Creates a copy of this <CODE>EntityBase</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> associated with the current copy operation.
     *
     * @return the created copy.
     */
    protected final DxfObjectBase createCopy(final DocumentResolver ctx) {
        return new DxfENDBLK(this, ctx);
    }
}
