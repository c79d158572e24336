package de.torrino.dxf.file;

import unnamed.Point22;

/**
 * Holds a vertex point and a bulge value, which describes whether the
 * vertex is the start of a straight line to the next vertex (bulge = 0)
 * or an arc towards it (bulge != 0). Which arc is taken depends on the
 * sign of the bulge factor.
 */
public final class BulgeVertex {
    private final Point22 point;
    private double bulge;

    /**
     * y starts at 0 until a group 20 sets it.
     */
    public BulgeVertex(double x) {
        this.point = new Point22(x, 0.0d);
    }

    /**
     * Copies the point, so the two vertices never share it.
     */
    public BulgeVertex(BulgeVertex src) {
        this.point = new Point22(src.point);
        this.bulge = src.bulge;
    }

    public final void setY(double y) {
        point.y = y;
    }

    public final void setBulge(double bulge) {
        this.bulge = bulge;
    }

    /**
     * Returns the stored point itself, so changes to it alter this vertex.
     */
    public final Point22 getPoint() {
        return point;
    }

    public final double getBulge() {
        return bulge;
    }
}
