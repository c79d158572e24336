package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * One entry of an ACDSSCHEMA record: a value (group 95 or group 1) followed by its group 90
 * number and the named values (group 2, then the type and value groups) that NestedGroupReader
 * hands to the visitor of {@link #createVisitor()}. writeTo writes them back in that order.
 */
public abstract class SchemaEntry implements ObjectVisitor {
	protected final Object value;

	private Integer number;

	private final List<NamedValue> values = new LinkedList<NamedValue>();

	SchemaEntry(final Object value) {
		this.value = value;
	}

	protected abstract void writeValue(CountingGroupWriter target);

	@Override
	public final void writeTo(final CountingGroupWriter target) {
		writeValue(target);
		if (number != null) {
			target.writeInt(90, number.intValue());
		}
		for (final NamedValue namedValue : values) {
			namedValue.writeTo(target);
		}
	}

	/**
	 * The reader of the groups after the value: group 90 sets the number, each group 2 starts a
	 * named value. A pending named value sees every group first, as in DxfACDSRECORD.
	 */
	public final DxfGroupVisitor createVisitor() {
		return new DxfGroupVisitor() {
			private DxfGroupVisitor reader;

			@Override
			public boolean visitDouble(final short groupCode, final double value, final DxfParseContext context) {
				return reader != null && reader.visitDouble(groupCode, value, context);
			}

			@Override
			public boolean visitShort(final short groupCode, final short value, final DxfParseContext context) {
				return reader != null && reader.visitShort(groupCode, value, context);
			}

			@Override
			public boolean visitInt(final short groupCode, final int value, final DxfParseContext context) {
				if (reader != null && reader.visitInt(groupCode, value, context)) return true;
				if (groupCode == 90 && number == null) {
					number = Integer.valueOf(value);
					return true;
				}
				return false;
			}

			@Override
			public boolean visitLong(final short groupCode, final long value, final DxfParseContext context) {
				return reader != null && reader.visitLong(groupCode, value, context);
			}

			@Override
			public boolean visitString(final short groupCode, final String value, final DxfParseContext context) {
				if (reader != null && reader.visitString(groupCode, value, context)) return true;
				if (groupCode == 2) {
					reader = GroupReaders.forRecordValue(value, new ValueSink() {
						@Override
						public void accept(final Object namedValue) {
							values.add((NamedValue) namedValue);
						}
					});
					return true;
				}
				return false;
			}

			@Override
			public boolean visitBytes(final short groupCode, final byte[] value, final DxfParseContext context) {
				return reader != null && reader.visitBytes(groupCode, value, context);
			}

			@Override
			public boolean visitObject(final DxfParseContext context) {
				return reader == null || reader.visitObject(context);
			}
		};
	}
}
