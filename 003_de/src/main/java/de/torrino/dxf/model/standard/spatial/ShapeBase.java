/*
 * Keeps a copy of a control polygon mapped through a clip's current transform, fixed when the
 * object is created.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Point33;
import unnamed.Transform2;

/**
 * Base class holding a transformed copy of a point array.
 *
 */
public abstract class ShapeBase {

	protected Point33[] points;
	protected int pointCount;


	/**
	 * controlPolygon must hold at least polyPoints entries.
	 */
	protected ShapeBase (SpatialShape clip, Point33[] controlPolygon, int polyPoints) {
		Transform2 t = clip.currentTransform();
		this.points = new Point33[polyPoints];
		for (int i = polyPoints-1; i >= 0; i--) {
			this.points[i] = t.transformPoint(controlPolygon[i]);
		}
		this.pointCount = polyPoints;
	}

	/**
	 * Returns the internal array itself.
	 */
	public final Point33[] getPoints () {
		return this.points;
	}

	public final int getPointCount () {
		return this.pointCount;
	}

}
