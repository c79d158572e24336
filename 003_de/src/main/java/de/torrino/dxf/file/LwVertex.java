package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.Point22;
import unnamed.Point33;

/**
 * An individual LW vertex.
 * <p/>
 * Lightweight vertices can have individual start and end widths and a bulge factor.
 */
public final class LwVertex
implements Dimensional {
    private double x;
    private double y;
    double startWidth;
    double endWidth;
    private double bulge;

    /**
     * Initializes a lightweight polyline vertex.
     *
     * @param xValue the x value
     * @param yValue the y value
     */
    public LwVertex(double xValue, double yValue) {
        this(xValue, yValue, 0);
    }

    /**
     * Initializes a lightweight polyline vertex.
     *
     * @param xValue     the x value
     * @param yValue     the y value
     * @param widthValue the starting and end width of the vertex
     */
    public LwVertex(double xValue, double yValue, double widthValue) {
        this(xValue, yValue, widthValue, widthValue);
    }

    /**
     * Initializes a lightweight polyline vertex.
     *
     * @param xValue      the x value
     * @param yValue      the y value
     * @param startWidth  the starting width of the vertex
     * @param endWidth    the ending width of the vertex
     */
    private LwVertex(double xValue, double yValue, double startWidth, double endWidth) {
        // Every vertex built from coordinates starts with bulge 0.
        this(xValue, yValue, startWidth, endWidth, 0);
    }

    /**
     * Initializes a lightweight polyline vertex.
     *
     * @param xValue      the x value
     * @param yValue      the y value
     * @param startWidth  the starting width of the vertex
     * @param endWidth    the ending width of the vertex
     * @param bulgeValue  ignored, the bulge is always set to zero
     */
    private LwVertex(double xValue, double yValue, double startWidth, double endWidth, double bulgeValue) {
        this.x = xValue;
        this.y = yValue;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.bulge = 0;
    }

    /**
     * Initializes a lightweight polyline vertex from a template
     *
     * @param src the source vertex
     */
    public LwVertex(LwVertex src) {
        this.x = src.x;
        this.y = src.y;
        this.startWidth = src.startWidth;
        this.endWidth = src.endWidth;
        this.bulge = src.bulge;
    }

    /**
     * Retrieves the vertex position.
     *
     * @return the vertex position
     */
    public final double getX() {
        return this.x;
    }

    /**
     * Retrieves the vertex position.
     *
     * @return the vertex position
     */
    public final double getY() {
        return this.y;
    }

    /**
     * Changes the vertex position.
     *
     * @param newY  the vertex position
     */
    final void setY(double newY) {
        this.y = newY;
    }

    /**
     * Retrieves the vertex position as a 3D point with a z value of zero.
     *
     * @return the vertex position
     */
    public final Point33 getPosition() {
        return new Point33(this.x, this.y, 0);
    }

    /**
     * Returns the starting width if it is not <code>NaN</code>, else zero.
     *
     * @return the starting width
     *
     * @see #getEndWidth()
     */
    public final double getStartWidth() {
        return Double.isNaN(this.startWidth) ? 0 : this.startWidth;
    }

    /**
     * Changes the starting width.
     *
     * @param value the starting width
     *
     * @see #setEndWidth
     */
    final void setStartWidth(double value) {
        this.startWidth = value;
    }

    /**
     * Returns the ending width if it is not <code>NaN</code>, else zero.
     *
     * @return the ending width
     *
     * @see #getStartWidth()
     */
    public final double getEndWidth() {
        return Double.isNaN(this.endWidth) ? 0 : this.endWidth;
    }

    /**
     * Changes the ending width.
     *
     * @param value the ending width
     *
     * @see #setStartWidth
     */
    final void setEndWidth(double value) {
        this.endWidth = value;
    }

    /**
     * Changes the starting and ending widths to the specified value at the same time.
     *
     * @param value width of this vertex
     */
    final void setWidths(double value) {
        this.startWidth = value;
        this.endWidth = value;
    }

    /**
     * Retrieves the bulge of the segment to the next vertex.
     *
     * @return the bulge of the segment
     */
    public final double getBulge() {
        return this.bulge;
    }

    /**
     * Adjusts the bulge of the segment to the next vertex.
     *
     * @param newWidth the new bulge
     */
    final void setBulge(double newWidth) {
        this.bulge = newWidth;
    }

    /**
     * Position goes to groups 10 and 20. Widths go to 40 and 41 only when singleWidth is set, with
     * NaN written as 0. Bulge 42 is skipped while it equals 0.
     */
    final void writeTo(CountingGroupWriter writer, boolean singleWidth) {
        writer.writeDouble(10, this.x);
        writer.writeDouble(20, this.y);
        if (singleWidth) {
            writer.writeDouble(40, getStartWidth());
            writer.writeDouble(41, getEndWidth());
        }
        writer.writeDoubleIfChanged(42, this.bulge, 0);
    }

    /**
     * Adds all vertex properties to the specified collection.
     *
     * @param properties  the collection
     * @param index the index of the vertex (needed for human readable output)
     * @param singleWidth <code>true</code> if the starting and ending widths are to be added
     */
    public final void appendTo(Collection properties, int index, boolean singleWidth) {
        // The index is passed as a message argument so each vertex's entries can be told apart.
        Object[] args = { new Integer(index) };
        properties.add(DescribedValue.of("infLWVERTEXpos", args, new Point22(this.x, this.y), 10));
        if (singleWidth) {
            // Unlike writeTo, these use the raw fields, so a NaN width is listed as NaN.
            properties.add(DescribedValue.of("infVERTEXstartWidth", args, Double.valueOf(this.startWidth), new int[]{40}));
            properties.add(DescribedValue.of("infVERTEXendWidth", args, Double.valueOf(this.endWidth), new int[]{41}));
        }
        // A zero bulge is left out, matching writeTo.
        if (this.bulge != 0) {
            properties.add(DescribedValue.of("infVERTEXbulge", args, Double.valueOf(this.bulge), new int[]{42}));
        }
    }
}
