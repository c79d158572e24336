/*
 * Builds closed polygon outlines from a shape and traces them back into a path. The constructor
 * splits the shape into segment lists and stores each point twice, as the raw point and as the
 * point mapped by the owner's current transform combined with the shape's own transform. buildPath
 * then reuses the owner's shared builder, so calls on one owner must not overlap.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Areas;
import unnamed.ControlPointShape;
import unnamed.LinePath;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * A contour path.
 *
 */
public abstract class ContourPath {

	/** The owning spatial shape. */
	private SpatialShape owner;

	/** The source shape. */
	private final Shape2 sourceShape;

	/** The contours. */
	protected List/*<List/<PointPair/>/>*/ contours;


	private Transform2 computeTransform () {
		return this.owner.currentTransform().concatenate(this.sourceShape.getTransform());
	}


	protected ContourPath (SpatialShape owner, Shape2 shape) {
		this.owner = owner;
		this.sourceShape = shape;

		// If the shape yields no segments, contours stays null and hasContours reports false.
		List/*<ControlPointShape>*/ cpsList = Areas.segmentsOf(shape.getShape());
		Transform2 transform = computeTransform();

		if (!cpsList.isEmpty()) {
			this.contours = new ArrayList(cpsList.size());
			for (Iterator i = cpsList.iterator(); i.hasNext();) {
				ControlPointShape cps = (ControlPointShape) i.next();
				List/*<PointPair>*/ contour = new ArrayList(cps.size());
				for (int x = 0; x < cps.size(); x++) {
					Point22 p = new Point22(cps.getPointAt(x));
					contour.add(new PointPair(p, transform));
				}
				this.contours.add(contour);
			}
		}
	}


	public final Shape2 buildPath (Transform2 transform) {
		// The shared builder is cleared first so that paths from earlier calls do not leak into
		// this one.
		this.owner.builder.clear();
		this.owner.builder.setWindingRule(0);
		LinePath pathBuilder = this.owner.builder;

		for (Iterator i = this.contours.iterator(); i.hasNext();) {
			List/*<PointPair>*/ contour = (List) i.next();
			// The first point of each contour starts a new subpath with moveTo, and the later
			// points extend it with lineTo.
			boolean first = true;
			for (Iterator j = contour.iterator(); j.hasNext();) {
				PointPair l = (PointPair) j.next();
				if (first) {
					pathBuilder.moveTo((Point2) l.key);
					first = false;
				} else {
					pathBuilder.lineTo((Point2) l.key);
				}
			}
			pathBuilder.closePath();
		}

		// Traces the raw keys, not the transformed values, so the owner's current transform is
		// applied once here, after the caller's transform.
		return new Shape2(pathBuilder, transform.concatenate(computeTransform()));
	}

	public final boolean hasContours () {
		// False both when no contours were built and when the list is empty.
		return this.contours == null || this.contours.isEmpty() ? false : true;
	}
}
