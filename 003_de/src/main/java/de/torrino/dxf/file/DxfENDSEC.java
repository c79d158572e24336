package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * The DXF ENDSEC entity.
 *
 */
public class DxfENDSEC extends DxfEntity {
    /**
     * Creates a DxfENDSEC object.
     *
     * @param doc The DxfFile creating this DxfENDSEC
     */
    public DxfENDSEC(final DxfFile doc) {
        super(doc);
    }

    protected DxfENDSEC(final DxfENDSEC source, final DocumentResolver ctx) {
        super(source, ctx);
    }

    /**
     * Returns whether this entity is accepted for the given version.
     *
     * @return <code>false</code>
     */
    protected final boolean isAccepted(final AcadVersion theTarget) {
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
     * Gets the value indicating whether this EntityBase
     * ignores all visibility checks and is always visible.
     *
     * @return <CODE>true</CODE> if this object is always visible
     *          regardless of any filtering.
     */
    public final boolean isAlwaysVisible() {
        // Visibility filtering never removes the section end.
        return true;
    }

    /**
     * Returns the String marker for a subclass.
     * <p>
     * For the ENDSEC we write nothing.
     *
     * @return <code>null</code>
     */
    public final String getSubclassName() {
        // Null means no subclass marker is written for ENDSEC.
        return null;
    }

    /**
     * Writes the final end of section tag.
     *
     * @param gw the <CODE>CountingGroupWriter</CODE> to write to.
     */
    public final void writeTo(CountingGroupWriter gw) {
        // The size mark is placed before the single group that makes up this object.
        gw.assignHandle(this);
        // Only the 0/ENDSEC group is written, none of the common entity groups.
        gw.writeString(0, "ENDSEC");
        // Advances by 1 to match the one group written.
        gw.advance(1);
    }

    /**
     * Does nothing, this entity has no points.
     *
     * @param sink   the <CODE>CurveSink</CODE> to pass the points to.
     * @param transf the transformation to apply to all points.
     */
    public final void applyTransform(CurveSink sink, Transform2 transf) {
        // entity is ignored
    }

    /**
     * Gets the base name of the entity's class.
     * I.e. this is the name without the leading &quot;Dxf&quot;.
     *
     * @return The base type name of this <CODE>DxfEntity</CODE>.
     */
    public final String getTypeName() {
        return "ENDSEC";
    }

    /**
     * Creates a copy of this <CODE>EntityBase</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> associated with the current copy operation.
     *
     * @return the created copy.
     */
    protected final DxfObjectBase createCopy(final DocumentResolver ctx) {
        return new DxfENDSEC(this, ctx);
    }
}
