package de.torrino.dxf.file;

import unnamed.ValueGroup;
import unnamed.ValueSink;

/**
 * Adds each value read for a DxfACDSSCHEMA to it.
 */
final class SchemaListAdder implements ValueSink
{
	private final DxfACDSSCHEMA schema;

	SchemaListAdder(final DxfACDSSCHEMA schema)
	{
		this.schema = schema;
	}

	@Override
	public void accept(final Object value)
	{
		schema.records.add((ValueGroup) value);
	}
}
