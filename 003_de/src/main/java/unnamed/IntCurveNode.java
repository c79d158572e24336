/*
 * Curve record named intcurve holding a flag and a SubcurvePrimitive. It reads the flag, then the
 * subcurve from an opened subtype, then the BaseNode range, and writes them in the same order.
 * Rendering is handed entirely to the subcurve.
 */
package unnamed;

public final class IntCurveNode extends BaseNode {
	private boolean closed;
	private SubcurvePrimitive curve;

	static {
		final String[] historyNames = new String[] { "full", "summary", "none", "historical", "optimal" };
		final String[] closureNames = new String[] { "OPEN", "CLOSED", "PERIODIC", "CLOSURE_UNSET" };
	}

	@Override
	public final void readRecord(final AcisReader reader) throws AcisException {
		this.closed = reader.readFlag(BinaryChoice.FORWARD_REVERSED);
		this.curve = SubcurvePrimitive.readSubcurve(reader.openSubtype());
		// readFields is not overridden here, so this call reads only the interval range, when the
		// version has one.
		super.readRecord(reader);
	}

	@Override
	public final void writeRecord(final AcisSink sink) {
		sink.writeFlag(BinaryChoice.FORWARD_REVERSED, this.closed);
		SubcurvePrimitive.writeSubcurve(sink, this.curve);
		super.writeRecord(sink);
	}

	@Override
	public final String getName() {
		return "intcurve";
	}

	@Override
	public final void render(final LoopEntity loop, final CurveNode curvePrimitive, final CoedgeEntity edge,
			final WrapperList list, final ClipTolerance tolerance) {
		// curve is set only by readRecord, so rendering needs a prior read.
		this.curve.render(loop, curvePrimitive, edge, list, tolerance);
	}
}
