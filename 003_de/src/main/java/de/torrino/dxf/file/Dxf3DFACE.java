/*
 * Holds a face of up to four corner points and a set of invisible-edge flags, filled group by
 * group while a DXF entity is parsed and written back with the same group codes. visitDouble sends
 * coordinate groups 10 to 33 to the corner whose index is the last digit of the code, visitShort
 * keeps group 70, and every other group falls through to DxfEntity. The corners array is read by
 * getVertices, applyTransform and writeTo, which handle null slots differently: getVertices trims
 * only trailing nulls, applyTransform stops at the first null, and writeTo passes all four slots
 * on.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.CurveSink;
import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Point3;
import unnamed.Transform2;

/**
 * Represents a three dimensional face entity.
 */
public class Dxf3DFACE extends DxfEntity {

    /**
     * Four slots indexed 0 to 3 by the last digit of the group code; a slot stays null until one
     * of its coordinates is read.
     */
    private Point3[] corners = new Point3[4]; // 10, 20, 30
    /**
     * Bit flags from group 70 as read; 0 is the default and is then left out on writing.
     */
    private short invisibleEdges = 0;     // 70

    /**
     * Creates a new (empty) {@link Dxf3DFACE} instance.
     *
     * @param dxfDocument a document.
     */
    public Dxf3DFACE(final DxfFile dxfDocument) {
        super(dxfDocument);
    }

    protected Dxf3DFACE(Dxf3DFACE clone, DocumentResolver ctx) {
        super(clone, ctx);
        // Copies the Point3 references into this object's own array, so the arrays are separate
        // but the point objects are shared with the source.
        System.arraycopy(clone.corners, 0, corners, 0, corners.length);
        invisibleEdges = clone.invisibleEdges;
    }

    public final boolean visitDouble(final short code, final double value, final DxfParseContext ctx) {
        switch (code) {

            // Corner coordinates
            case 10:
            case 11:
            case 12:
            case 13:
            case 20:
            case 21:
            case 22:
            case 23:
            case 30:
            case 31:
            case 32:
            case 33:
                // Example: code 22 gives index 2, the third corner, and code 30 gives index 0;
                // withCoordinate receives the whole code and the current point, which is null for
                // the first coordinate read for a corner.
                int index = code % 10;
                corners[index] = CoordinateHelper.withCoordinate(corners[index], code, value);
                break;
            default:
                return super.visitDouble(code, value, ctx);
        }
        return true;
    }

    public final boolean visitShort(final short code, final short value, final DxfParseContext ctx) {
        switch (code) {
            case 70:
                invisibleEdges = value;
                break;
            default:
                return super.visitShort(code, value, ctx);
        }
        return true;
    }

    // Simple accessors

    public final void accept(final EntityVisitor4 visitor, final Object obj) {
        visitor.visit(this, obj);
    }

    public final short getInvisibleEdges() {
        return invisibleEdges;
    }

    public final List getVertices(final boolean includeInvisible) {
        // Only trailing null slots are dropped, so with corners 0 to 2 set the size ends at 3,
        // while a null between set corners stays in the list.
        int size = corners.length;
        while (size > 0 && corners[size - 1] == null) size--;
        // When no corner has been read, an empty list is returned rather than a list of nulls.
        if (size <= 0) return Collections.emptyList();
        return CollectionUtils.listRange(corners, 0, size);
    }

    public final String getSubclassName() {
        return "AcDbFace";
    }

    protected final boolean isAccepted(AcadVersion version) {
        return false;
    }

    /**
     * Writes this object in a DXF 3D face file (located in the 'ENTITES' section).
     *
     * @param out the data output stream to dump to.
     */
    public final void writeTo(final CountingGroupWriter out) {
        writeEntity(out, true);
        for (int i = 0; i < corners.length; i++) {
            // Group codes 10 to 13 follow the corner index; every slot is passed, including null
            // ones.
            out.writePoint3(10 + i, corners[i]);
        }
        // Left out while the flags are still 0.
        out.writeShortIfChanged(70, invisibleEdges, (short) 0);
        writeExtrusion(out);
        writeExtendedData(out);
    }

    /**
     * @see DxfEntity#addProperties
     */
    public final void addProperties(Collection result) {
        super.addProperties(result);
        // Lists the group 70 flags under a resource key, tagged with their group code.
        result.add(DescribedValue.of("inf3DFACEinvisibleLines", Short.valueOf(invisibleEdges), new int[]{70}));
    }

    public final void applyTransform(CurveSink target, Transform2 tr) {
        // Stops at the first null corner, so a corner after a gap is never transformed.
        for (Point3 p : corners) {
            if (p == null) {
                break;
            }
            target.addPoint(tr.transformMatrix(p));
        }
    }

    /**
     * Creates a copy of this particular object - generates a clone.
     *
     * @param ctx copy context to remap handles.
     *
     * @return a clone or an empty object.
     */
    protected final DxfObjectBase createCopy(DocumentResolver ctx) {
        return new Dxf3DFACE(this, ctx);
    }


    public final EntityType getEntityType() {
        return EntityVisitor4.FACE3D;
    }

    public final String getTypeName() {
        return "3DFACE";
    }

    /** Returns the {@link Transform2#IDENTITY}. */
    public final Transform2 getBaseTransform() {
        return Transform2.IDENTITY;
    }

}
