/*
 * Records where a clip boundary crosses a contour, for use by joinSegments. Crossings sort by the
 * transformed point of their segment.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.List;

import unnamed.Point33;

/**
 * A segment crossing helper class for clipping.
 *
 */
public final class SegmentCrossing implements Comparable {
	/**
	 * The path which is crossed.
	 */
	final List/*<PointPair>*/ path;
	/**
	 * A fractional index into path, so joinSegments rounds it up or down to reach neighbouring
	 * vertices.
	 */
	final double position;
	final boolean entering;
	final PointPair segment;


	protected SegmentCrossing (List/*<PointPair>*/ path, double position, boolean entering, PointPair segment) {
		this.path = path;
		this.position = position;
		this.entering = entering;
		this.segment = segment;
	}

	/**
	 * Orders by the value's x, then y, then z, so (1,5,0) sorts before (2,0,0).
	 */
	@Override
	public final int compareTo (Object o) {
		SegmentCrossing other = (SegmentCrossing) o;
		Point33 p1 = (Point33)segment.value;
		Point33 p2 = (Point33)other.segment.value;

		int i = Double.compare(p1.x, p2.x);
		if (i == 0) {
			i = Double.compare(p1.y, p2.y);
			if (i == 0) {
				i = Double.compare(p1.z, p2.z);
			}
		}
		return i;
	}

}
