/*
 * Ellipse curve record: a center, two axis vectors and one more double, followed by the BaseNode
 * range. getTransform maps the unit circle in the local xy plane onto the ellipse. render inverts
 * that map to turn the edge's vertices into local angles, picks the sweep direction from the
 * coedge sense, and samples the unit circle between them. computeSegments sets how many samples to
 * take, and each sample goes back through the transform into the output list between the edge's
 * exact end points.
 */
package unnamed;

public final class EllipseNode extends BaseNode {
	private Point3 center;
	private Vector3 majorAxis;
	private Vector3 minorAxis;
	/**
	 * Read after the axes; getTransform uses it as a factor on the local y scale.
	 */
	private double rotation;

	@Override
	public final void readFields(final AcisReader reader) throws AcisException {
		this.center = reader.readPoint();
		this.majorAxis = reader.readVector();
		this.minorAxis = reader.readVector();
		this.rotation = reader.readDouble();
		// Runs after the ellipse's own fields, so they come first in the stream; BaseNode's hook
		// adds nothing.
		super.readFields(reader);
	}

	@Override
	public final void writeFields(final AcisSink sink) {
		Util.writePoint(sink, this.center);
		Util.writePoint(sink, this.majorAxis);
		Util.writePoint(sink, this.minorAxis);
		sink.writeDouble(this.rotation);
		super.writeFields(sink);
	}

	@Override
	public final String getName() {
		return "ellipse";
	}

	public final ReadablePoint3D getCenter() {
		return this.center;
	}

	public final ReadablePoint3D getMajorAxis() {
		return this.majorAxis;
	}

	public final ReadablePoint3D getMinorAxis() {
		return this.minorAxis;
	}

	@Override
	public final void render(final LoopEntity loop, final CurveNode curve, final CoedgeEntity edge,
			final WrapperList list, final ClipTolerance tolerance) {
		final Transform2 transform = this.getTransform();
		this.getResult();
		// true makes the sweep run toward decreasing angles, because the end angle is then kept
		// below the start.
		final boolean reversed = edge.isSense();
		final VertexNode first = edge.getStartVertex();
		final VertexNode second = edge.getEndVertex();
		// For closed loops, we rely entirely on the reverse flag.
		final Bounds2 vertexRange;
		if (first != second) {
			// The inverse carries world points back to the local frame, where the ellipse is the
			// unit circle and atan2 gives the parameter angle.
			final Transform2 inverse = transform.invert();
			final PointEntity p0 = first.getVertex();
			final PointEntity p1 = second.getVertex();
			final Point3 i0 = p0.transformPosition(inverse);
			final Point3 i1 = p1.transformPosition(inverse);
			// atan2 returns values in (-π, π]; for example, a local point (0, 1) gives π/2.
			final double l0 = Math.atan2(i0.getY(), i0.getX());
			final double l1 = Math.atan2(i1.getY(), i1.getX());
			vertexRange = new Interval(l0, l1);
		} else {
			final Transform2 inverse = transform.invert();
			final PointEntity p = first.getVertex();
			final Point3 i = p.transformPosition(inverse);
			final double l0 = Math.atan2(i.getY(), i.getX());
			// A single vertex means a full turn: with l0 = 0.5, l1 becomes 0.5 + 2π, or 0.5 - 2π
			// when reversed.
			final double l1 = reversed ? l0 - 2 * Math.PI : l0 + 2 * Math.PI;
			vertexRange = new Interval(l0, l1);
		}

		// The sample count is based on the minor axis length only.
		final int count = EllipseNode.computeSegments(this.minorAxis.length(), tolerance);

		// Keep the end angle on the side given by the direction.
		final double l0 = vertexRange.lowerBound();
		double l1 = vertexRange.upperBound();
		// For example, reversed with l0 = -3.0 and l1 = 3.0 moves l1 to about -3.283, a short
		// clockwise sweep; forward with l0 = 3.0 and l1 = -3.0 moves l1 to about 3.283.
		if (reversed) {
			if (l0 < l1) {
				l1 -= 2 * Math.PI;
			}
		} else {
			if (l0 > l1) {
				l1 += 2 * Math.PI;
			}
		}

		// A signed step, negative when reversed; for example, a sweep of π over 16 segments steps
		// π/16.
		final double span = (l1 - l0) / count;

		// To avoid allocations.
		final Point33 point = new Point33();

		// The exact edge end points are added at both ends, so the loop computes only the count -
		// 1 interior points, i = 1 to count - 1.
		list.add(edge.getStartPoint());
		for (int i = 1; i < count; i++) {
			final double angle = span * i + l0;
			final double localX = Math.cos(angle);
			final double localY = Math.sin(angle);

			// A unit-circle point in the local frame; the transform then moves it onto the
			// ellipse.
			point.setXYZ(localX, localY, 0);
			transform.transformInPlace(point);
			list.add(point);
		}

		list.add(edge.getEndPoint());
	}

	/**
	 * Determines the number of segments needed to approximate an ellipse within
	 * the given tolerance.
	 * 
	 * @param radius    the radius used for the approximation.
	 * @param tolerance the tolerance for the approximation.
	 * @return the number of line segments, a multiple of 4 and not less than 16.
	 */
	public static int computeSegments(final double radius, final ClipTolerance tolerance) {
		// acos((r - t) / r) is half the angle of a chord whose sagitta is t, so π over it is the
		// chord count for a full turn. This is raised to at least 16 and rounded up to a multiple
		// of 4. For r = 10 and t = 0.1: acos(0.99) ≈ 0.1415, π / 0.1415 ≈ 22.2, ceil gives 23, and
		// (23 + 3) / 4 * 4 = 24. A NaN angle casts to 0 and yields 16; this happens when the acos
		// argument falls below -1.
		final int numPoints = 4
				* ((Math.max((int) Math.ceil(Math.PI / Math.acos((radius - tolerance.toleranceFor(radius)) / radius)),
						16) + 3) / 4);
		return numPoints;
	}

	public final Transform2 getTransform() {
		// Translation, then rotation into the axis frame, then scaling.
		final Vector32 temp0 = new Vector32(this.minorAxis);
		final double minorAxisLength = temp0.length();
		temp0.normalizeInPlace();
		final Vector32 temp1 = new Vector32(this.majorAxis);
		temp1.normalizeInPlace();

		// The third axis is normalized again, since the cross product of two unit axes has unit
		// length only when they are perpendicular.
		final Vector32 temp2 = temp1.cross(temp0);
		temp2.normalizeInPlace();
		// The matrix columns are the minor direction, the cross direction and the major direction,
		// so local x, y and z map onto them. The scale gives local x the minor length and local y
		// the minor length times the stored rotation value.
		return GeometryFactory.translation3Of(this.center)
				.concatenate(new AffineMatrix3D(//
						temp0.x, temp2.x, temp1.x, //
						temp0.y, temp2.y, temp1.y, //
						temp0.z, temp2.z, temp1.z//
				)).concatenate(GeometryFactory.scale3D(minorAxisLength, minorAxisLength * this.rotation, 1));
	}
}
