package de.torrino.dxf.model.standard.geometry;

/**
 * An extendend {@link AdjacentFacesElement} enabling to use indexed triangle and polygon faces.
 */
public interface IndexedFacesElement extends AdjacentFacesElement {
    /**
     * Returned when any corner count is allowed. The converter then adds each circle as a single
     * 36-corner polygon instead of a triangle fan.
     */
    public static final int UNLIMITED_POLYGON_CORNERS = Integer.MAX_VALUE;

    /**
     * Adds a face consisting of three points specified by their index. This may be realized, if a
     * {@link #getMaximalPolygonCorners()} is greater or equal three.
     *
     * @param i0 First point.
     * @param i1 Second point.
     * @param i2 Third point.
     */
    public void addTriangle(int i0, int i1, int i2);

    /**
     * Adds a polygon consisting of the specified corner indices. This may be realized, if a
     * {@link #getMaximalPolygonCorners()} is greater or equal the length of the given array.
     *
     * @param corners Corners of the polygon.
     */
    public void addPolygon(int[] corners);

    /**
     * Retrieves the maximum number of corners for one polygon. If this method returns less than three, then
     * {@link #addTriangle(int, int, int)} and {@link #addPolygon(int[])} are not possible.
     *
     * @return The maximun corners for one polygon in this model.
     *         {@link #UNLIMITED_POLYGON_CORNERS} means arbitrary count of corners.
     * @see #UNLIMITED_POLYGON_CORNERS
     */
    public int getMaximalPolygonCorners();
}
