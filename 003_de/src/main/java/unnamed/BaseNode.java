/*
 * Base for curve records whose own fields come first and, from INTERVAL_VERSION on, are followed
 * by an interval range. readRecord and writeRecord call the readFields and writeFields hooks
 * before the range, so subclasses override only those hooks. render draws nothing unless a
 * subclass overrides it.
 */
package unnamed;

public abstract class BaseNode implements ElementRenderer {
	private Bounds2 result = Bounds2.UNBOUNDED;

	@Override
	public void readRecord(final AcisReader reader) throws AcisException {
		this.readFields(reader);
		if (reader.getVersion() >= BaseNode.INTERVAL_VERSION) {
			this.result = new IntervalRange(reader);
		} else {
			// Older streams carry no range, so the result is set back to unbounded.
			this.result = Bounds2.UNBOUNDED;
		}
	}

	@Override
	public void writeRecord(final AcisSink sink) {
		this.writeFields(sink);
		if (sink.getVersion() >= BaseNode.INTERVAL_VERSION) {
			final Bounds2 result = this.result;
			IntervalRange.writeInterval(sink, result);
		}
	}

	public void readFields(final AcisReader reader) throws AcisException {
	}

	public void writeFields(final AcisSink sink) {
	}

	public final Bounds2 getResult() {
		return this.result;
	}

	@Override
	public void render(final LoopEntity loop, final CurveNode curve, final CoedgeEntity edge,
			final WrapperList list, final ClipTolerance tolerance) {
	}
}
