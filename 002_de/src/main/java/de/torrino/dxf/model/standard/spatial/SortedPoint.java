/*
 * Holds one sub path's point list, length and closed flag, and orders instances by the coordinates
 * of the anchor's value, which compareTo casts to Point33.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.List;

import unnamed.Point33;

/**
 * Sub path data, ordered by the coordinates of its anchor point.
 */
public final class SortedPoint
        implements Comparable {

    final List points;
    final double length;
    final boolean closed;
    final PointPair anchor;

    protected SortedPoint(final List points, final double length, final boolean closed, final PointPair anchor) {
        this.points = points;
        this.length = length;
        this.closed = closed;
        this.anchor = anchor;
    }
    @Override
    public final int compareTo(final Object o) {
        final SortedPoint other = (SortedPoint)o;

        final Point33 pself = (Point33)this.anchor.value;
        final Point33 pother = (Point33)other.anchor.value;

        // Compares x, then y only on an x tie, then z only on a y tie. Double.compare puts -0.0
        // before 0.0 and NaN after every other value.
        int rv;
        if ((rv=Double.compare(pself.x, pother.x))==0 &&
            (rv=Double.compare(pself.y, pother.y))==0) rv = Double.compare(pself.z, pother.z);

        return rv;
    }
}
