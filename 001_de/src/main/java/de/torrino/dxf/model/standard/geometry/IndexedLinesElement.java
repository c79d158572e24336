package de.torrino.dxf.model.standard.geometry;

import de.torrino.trafo.Point3D;

/**
 * An extended {@link GeometryElement} to store lines and points.
 */
public interface IndexedLinesElement extends GeometryElement {
    public int addPoints(Point3D[] points, int firstIndex, int length);

    public int addPoints(Point3D[] points);

    public int addPoint(Point3D pointData);

    /**
     * A single index draws a lone point; the converter uses this for points and degenerate shapes.
     */
    public void addLine(int[] indices);
}
