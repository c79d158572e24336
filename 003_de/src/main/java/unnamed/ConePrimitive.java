/*
 * Reads and writes the fields of a cone surface record in one fixed order, which readRecord and
 * writeRecord share. The three interval ranges are present only from INTERVAL_VERSION on; with an
 * older version they are neither read nor written, and the fields keep UNBOUNDED.
 */
package unnamed;

/**
 * A cone: its base ellipse (center, normal, major axis, ratio and parameter range), the sine and
 * cosine of the half angle, the u scale, the sense, then the u and v ranges.
 */
public final class ConePrimitive extends SurfacePrimitive {
	private Point3 center;
	private Vector3 normal;
	private Vector3 majorAxis;
	private double ratio;
	private Bounds2 ellipseRange = Bounds2.UNBOUNDED;
	private double sinAngle;
	private double cosAngle;
	private double uScale;
	private boolean reversed;
	private Bounds2 uRange = Bounds2.UNBOUNDED;
	private Bounds2 vRange = Bounds2.UNBOUNDED;

	@Override
	public final void readRecord(final AcisReader reader) throws AcisException {
		// Read order must match writeRecord field for field, or every later value in the stream
		// would land in the wrong field.
		this.center = reader.readPoint();
		this.normal = reader.readVector();
		this.majorAxis = reader.readVector();
		this.ratio = reader.readDouble();
		if (reader.getVersion() >= INTERVAL_VERSION) {
			this.ellipseRange = new IntervalRange(reader);
		}
		this.sinAngle = reader.readDouble();
		this.cosAngle = reader.readDouble();
		this.uScale = reader.readDouble();
		this.reversed = reader.readFlag(BinaryChoice.FORWARD_REVERSED);
		if (reader.getVersion() >= INTERVAL_VERSION) {
			this.uRange = new IntervalRange(reader);
			this.vRange = new IntervalRange(reader);
		}
	}

	@Override
	public final void writeRecord(final AcisSink sink) {
		Util.writePoint(sink, this.center);
		Util.writePoint(sink, this.normal);
		Util.writePoint(sink, this.majorAxis);
		sink.writeDouble(this.ratio);
		if (sink.getVersion() >= INTERVAL_VERSION) {
			IntervalRange.writeInterval(sink, this.ellipseRange);
		}
		sink.writeDouble(this.sinAngle);
		sink.writeDouble(this.cosAngle);
		sink.writeDouble(this.uScale);
		sink.writeFlag(BinaryChoice.FORWARD_REVERSED, this.reversed);
		// The sink's version decides here, not the version that was read, so a record read from an
		// older stream and written at a newer version writes the UNBOUNDED defaults.
		if (sink.getVersion() >= INTERVAL_VERSION) {
			IntervalRange.writeInterval(sink, this.uRange);
			IntervalRange.writeInterval(sink, this.vRange);
		}
	}
}
