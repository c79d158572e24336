/*
 * Reads one DXF group that must open with a short under code 280. That short creates an
 * EntityGroupLink owned by this reader, and every later group code of any type is forwarded to the
 * link. Before that, any other group code or value type throws InternalError. The group name and
 * sink are package-visible so the link can send each value it collects to the sink under that
 * name.
 */
package unnamed;

/**
 * Passes group codes to a value collector that is started by group code 280.
 *
 */
final class EntityGroupReader implements DxfGroupVisitor {
	final String groupName;
	final ValueSink sink;

	/**
	 * Null until code 280 arrives; once set, it is never replaced.
	 */
	private ValueCollector delegate;

	EntityGroupReader(final ValueSink sink, final String groupName) {
		this.sink = sink;
		this.groupName = groupName;
	}

	@Override
	public final boolean visitDouble(final short groupCode, final double value, final DxfParseContext context) {
		final ValueCollector delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitDouble(groupCode, value, context);
		} else {
			// Any group before the opening code 280 short is treated as an internal error.
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitShort(final short groupCode, final short value, final DxfParseContext context) {
		final ValueCollector delegate = this.delegate;
		if (delegate != null) {
			// Once started, even another 280 goes to the link instead of starting a new one.
			return delegate.visitShort(groupCode, value, context);
		} else if (groupCode == 280) {
			// The short's value, not its group code, is handed to the new link.
			this.delegate = new EntityGroupLink(this, value);
			return true;
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitInt(final short groupCode, final int value, final DxfParseContext context) {
		final ValueCollector delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitInt(groupCode, value, context);
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitLong(final short groupCode, final long value, final DxfParseContext context) {
		final ValueCollector delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitLong(groupCode, value, context);
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitString(final short groupCode, final String value, final DxfParseContext context) {
		final ValueCollector delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitString(groupCode, value, context);
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitBytes(final short groupCode, final byte[] value, final DxfParseContext context) {
		final ValueCollector delegate = this.delegate;
		if (delegate != null) {
			return delegate.visitBytes(groupCode, value, context);
		} else {
			throw new InternalError(String.format("Unexpected group code: %s!", groupCode));
		}
	}

	@Override
	public final boolean visitObject(final DxfParseContext context) {
		final ValueCollector delegate = this.delegate;
		// Returns true when no link exists yet, otherwise whatever the link answers.
		if (delegate == null || delegate.visitObject(context)) {
			return true;
		}

		return false;
	}
}
