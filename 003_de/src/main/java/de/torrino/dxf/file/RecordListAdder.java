package de.torrino.dxf.file;

import unnamed.NamedValue;
import unnamed.ValueSink;

/**
 * Adds each value read for a DxfACDSRECORD to it.
 */
final class RecordListAdder implements ValueSink
{
	private final DxfACDSRECORD record;

	RecordListAdder(final DxfACDSRECORD record)
	{
		this.record = record;
	}

	@Override
	public void accept(final Object value)
	{
		record.values.add((NamedValue) value);
	}
}
