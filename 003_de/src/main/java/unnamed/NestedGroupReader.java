/*
 * Reads one DXF group that opens with either an int under code 95 or a string under code 1. It
 * builds an IntegerPrimitive or a StringPrimitive from that value, hands it to the parent sink,
 * and forwards all later groups to the primitive's visitor. Before that, doubles, longs, bytes and
 * any other int or string code throw InternalError. A short is refused with false instead.
 */
package unnamed;

final class NestedGroupReader implements DxfGroupVisitor {
	private final ValueSink parentSink;
	/**
	 * Null until the opening group arrives; once set, it is never replaced.
	 */
	private DxfGroupVisitor delegate;

	NestedGroupReader(final ValueSink parent) {
		this.parentSink = parent;
	}

	@Override
	public final boolean visitDouble(final short groupCode, final double value, final DxfParseContext context) {
		final DxfGroupVisitor delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitDouble(groupCode, value, context);
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitShort(final short groupCode, final short value, final DxfParseContext context) {
		final DxfGroupVisitor delegate = this.delegate;
		// Unlike the other types, a short before the start returns false instead of throwing.
		if (delegate != null && delegate.visitShort(groupCode, value, context)) {
			return true;
		}

		return false;
	}

	@Override
	public final boolean visitInt(final short groupCode, final int value, final DxfParseContext context) {
		final DxfGroupVisitor delegate = this.delegate;
		// Once started, a code 95 int is forwarded like any other code.
		if (delegate != null) {
			return delegate.visitInt(groupCode, value, context);
		} else if (groupCode == 95) {
			final IntegerPrimitive primitive = new IntegerPrimitive(value);
			// The primitive is in the parent sink before any later group reaches its visitor.
			this.parentSink.accept(primitive);
			this.delegate = primitive.createVisitor();
			return true;
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitLong(final short groupCode, final long value, final DxfParseContext context) {
		final DxfGroupVisitor delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitLong(groupCode, value, context);
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitString(final short groupCode, final String value, final DxfParseContext context) {
		final DxfGroupVisitor delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitString(groupCode, value, context);
		} else if (groupCode == 1) {
			// As with the int case, the primitive is in the sink before its visitor sees further
			// groups.
			final StringPrimitive primitive = new StringPrimitive(value);
			this.parentSink.accept(primitive);
			this.delegate = primitive.createVisitor();
			return true;
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitBytes(final short groupCode, final byte[] value, final DxfParseContext context) {
		final DxfGroupVisitor delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitBytes(groupCode, value, context);
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitObject(final DxfParseContext context) {
		// Always true, and never forwarded, even once a delegate exists.
		return true;
	}
}
