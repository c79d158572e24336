/*
 * Stores the first count points of p, each mapped through the entity's current transform at
 * construction, in an array of its own. Later changes to that transform do not alter the stored
 * points.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Transform2;
import unnamed.Point33;

public abstract class TransformedPoints {
    protected Point33 points[];
    protected int count;

    protected TransformedPoints(SpatialEntity s, Point33 p[], int count) {
        final Transform2 tr = s.getCurrentTransform();
        this.points = new Point33[count];
        for (int i = count - 1; i >= 0; --i) {
            this.points[i] = tr.transformPoint(p[i]);
        }
        this.count = count;
    }

    public final Point33[] getPoints() {
        return points;
    }

    public final int getCount() {
        return count;
    }
}
