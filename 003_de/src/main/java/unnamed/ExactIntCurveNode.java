/*
 * Subcurve record named exact_int_cur. After the parent's record, streams at version218_0 or later
 * add an interval range and two enum values over EXTEND_NAMES, one for the start and one for the
 * end. writeRecord mirrors readRecord under the same version checks, so the layout matches for a
 * given version.
 */
package unnamed;

public final class ExactIntCurveNode extends SubcurvePrimitive {
	public static final Supplier FACTORY = new ExactIntCurveFactory();
	/** Versions from which the extension data and names are stored. */
	static final int EXTEND_DATA_VERSION = version218_0;
	static final int EXTEND_NAMES_VERSION = version218_0;

	/**
	 * extendStart and extendEnd come from readEnum over this array and go back through writeEnum
	 * with it, so reordering the array changes what is written.
	 */
	private static final String[] EXTEND_NAMES = new String[] { "EXTEND_213", "EXTEND_213_G2", "EXTEND_214_G2",
			"EXTEND_G1", "UNEXTENDED" };

	/**
	 * Stays null when read from a stream below EXTEND_DATA_VERSION.
	 */
	private IntervalRange extendData;
	private int extendStart;
	private int extendEnd;

	@Override
	public final void readRecord(final AcisReader reader) throws AcisException {
		// The parent's fields precede the extension data in the stream.
		super.readRecord(reader);
		if (reader.getVersion() >= ExactIntCurveNode.EXTEND_DATA_VERSION) {
			this.extendData = new IntervalRange(reader);
		}

		if (reader.getVersion() >= ExactIntCurveNode.EXTEND_NAMES_VERSION) {
			this.extendStart = reader.readEnum(ExactIntCurveNode.EXTEND_NAMES);
			this.extendEnd = reader.readEnum(ExactIntCurveNode.EXTEND_NAMES);
		}
	}

	@Override
	public final void writeRecord(final AcisSink sink) {
		super.writeRecord(sink);
		if (sink.getVersion() >= ExactIntCurveNode.EXTEND_DATA_VERSION) {
			final Bounds2 extendData = this.extendData;
			IntervalRange.writeInterval(sink, extendData);
		}

		if (sink.getVersion() >= ExactIntCurveNode.EXTEND_NAMES_VERSION) {
			sink.writeEnum(ExactIntCurveNode.EXTEND_NAMES, this.extendStart);
			sink.writeEnum(ExactIntCurveNode.EXTEND_NAMES, this.extendEnd);
		}
	}

	@Override
	public final String getName() {
		return "exact_int_cur";
	}
}
