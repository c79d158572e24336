package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.ObjectVisitor;

/**
 * A single pattern dash.
 */
public final class DashElement
implements ObjectVisitor {
    /** Length of dash. */
    final double dashLength;
    /** Color (DXF index) */
    private short colorIndex;
    /** References the linetype (GC 6). */
    DxfLTYPE linetype;

    /**
     * Initializes a pattern element.
     *
     * @param file  the file containing the style
     * @param length  length of this dash
     */
    public DashElement(final DxfFile file, final double length) {
        // New elements start with color index 256 and the linetype returned by file.getByLayerLinetype().
        this(length, (short)256, file.getByLayerLinetype());
    }

    /**
     * Initializes a pattern element.
     *
     * @param length  length of this dash
     * @param color   the color of the pattern element
     * @param linetype the linetype of the pattern element
     */
    private DashElement(final double length, final short color, final DxfLTYPE linetype) {
        this.dashLength = length;
        this.colorIndex = color;
        this.linetype = linetype;
    }

    /**
     * Creates a copy of the specified dash element.
     * @param src the source element
     * @param docRes resolver of the containing document
     */
    public DashElement(final DashElement src, final DocumentResolver docRes) {
        // Starts with the document's getByLayerLinetype() linetype. A source linetype is then resolved
        // through emitTo, and DashElementSetter replaces the field with the result.
        this(src.dashLength, src.colorIndex, docRes.getDocument().getByLayerLinetype());
        if (src.linetype != null) {
            docRes.emitTo(src.linetype.getHandle2(), CreateMode.SharedCreate, new DashElementSetter(this));
        }
    }

    /**
     * Retrieves the dash length.
     *
     * @return  the dash length
     */
    public final double getDashLength() {
        return this.dashLength;
    }

    /**
     * Retrieves the linetype of the pattern element.
     *
     * @return  the linetype
     */
    public final DxfLTYPE getLinetype() {
        return this.linetype;
    }

    /**
     * Changes the linetype of the pattern element.
     *
     * @param value  the new linetype
     */
    public final void setLinetype(DxfLTYPE value) {
        this.linetype = value;
    }

    /**
     * Retrieves the color.
     *
     * @return   the color
     */
    public final short getColorIndex() {
        return this.colorIndex;
    }

    /**
     * Changes the color.
     *
     * @param index    the color index
     */
    public final void setColorIndex(final short index) {
        this.colorIndex = index;
    }

    public final void writeTo(CountingGroupWriter writer) {
        // Writes three groups (49, 62, 6), hence advance(3). linetype must not be null here.
        writer.writeDouble(49, this.dashLength);
        writer.writeShort(62, this.colorIndex);
        writer.writeString(6, this.linetype.getClashName());
        writer.advance(3);
    }
}
