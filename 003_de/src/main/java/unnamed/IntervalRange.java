package unnamed;

/**
 * This is an ACIS interval.
 */
public final class IntervalRange extends Interval {
	/**
	 * "I" (false) marks an infinite bound and "F" (true) marks a finite bound followed by a
	 * double.
	 */
	private static BinaryChoice tagCodec = new BoolTagCodec("I", "F");

	private IntervalRange(double min, double max) {
		super(min, max);
	}

	public IntervalRange(AcisReader reader) throws AcisException {
		// Java evaluates arguments left to right, so the lower bound's flag and value are read
		// before the upper bound's. For example, "F 0 I" gives [0, +inf).
		this(
			!reader.readFlag(tagCodec) ? Double.NEGATIVE_INFINITY : reader.readDouble(),
			!reader.readFlag(tagCodec) ? Double.POSITIVE_INFINITY : reader.readDouble());
	}
	
	/**
	 * Writes each bound as a flag, followed by a double when the bound is finite.
	 */
	public static void writeInterval(AcisSink sink, Bounds2 bounds) {
		if (bounds.isUpperInclusive())
			sink.writeFlag(tagCodec, false);
		else {
			sink.writeFlag(tagCodec, true);
			sink.writeDouble(bounds.lowerBound());
		}
		if (bounds.isUnbounded())
			sink.writeFlag(tagCodec, false);
		else {
			sink.writeFlag(tagCodec, true);
			sink.writeDouble(bounds.upperBound());
		}
	}
}
