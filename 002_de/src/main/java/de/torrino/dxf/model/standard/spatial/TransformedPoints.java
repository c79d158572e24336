package de.torrino.dxf.model.standard.spatial;

import unnamed.Matrix4;
import unnamed.Point3D;

public abstract class TransformedPoints {
    protected Point3D points[];
    protected int count;

    /**
     * Points are transformed once here with the entity's transform at construction time. p needs
     * at least count entries.
     */
    protected TransformedPoints(SpatialEntity s, Point3D p[], int count) {
        final Matrix4 tr = s.getCurrentTransform();
        this.points = new Point3D[count];
        for (int i = count - 1; i >= 0; --i) {
            this.points[i] = tr.transformPoint(p[i]);
        }
        this.count = count;
    }

    public final Point3D[] getPoints() {
        return points;
    }

    public final int getCount() {
        return count;
    }
}
