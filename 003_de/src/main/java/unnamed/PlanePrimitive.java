/*
 * Reads and writes a plane record as root point, normal, u direction and the v-sense flag,
 * followed by the u and v ranges only when the version is at least INTERVAL_VERSION. writeRecord
 * must keep the same order as readRecord.
 */
package unnamed;

/**
 * A plane: root point, normal and u direction, the v sense, then the u and v ranges.
 */
public final class PlanePrimitive extends SurfacePrimitive {
	private static final BinaryChoice V_SENSE = new BoolTagCodec("forward_v", "reversed_v");

	private Point3 root;
	private Vector3 normal;
	private Vector3 uDirection;
	private boolean reverseV;
	/**
	 * Both ranges keep UNBOUNDED when an older record carries no intervals.
	 */
	private Bounds2 uRange = Bounds2.UNBOUNDED;
	private Bounds2 vRange = Bounds2.UNBOUNDED;

	@Override
	public final void readRecord(final AcisReader reader) throws AcisException {
		this.root = reader.readPoint();
		this.normal = reader.readVector();
		this.uDirection = reader.readVector();
		this.reverseV = reader.readFlag(V_SENSE);
		if (reader.getVersion() >= INTERVAL_VERSION) {
			this.uRange = new IntervalRange(reader);
			this.vRange = new IntervalRange(reader);
		}
	}

	@Override
	public final void writeRecord(final AcisSink sink) {
		Util.writePoint(sink, this.root);
		Util.writePoint(sink, this.normal);
		Util.writePoint(sink, this.uDirection);
		sink.writeFlag(V_SENSE, this.reverseV);
		// This version check must match the one in readRecord, or the written ranges will not line
		// up when read back.
		if (sink.getVersion() >= INTERVAL_VERSION) {
			IntervalRange.writeInterval(sink, this.uRange);
			IntervalRange.writeInterval(sink, this.vRange);
		}
	}
}
