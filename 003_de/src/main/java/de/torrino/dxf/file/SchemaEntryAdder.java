package de.torrino.dxf.file;

import unnamed.ObjectVisitor;
import unnamed.ValueSink;

/**
 * Adds each value read for a DxfACDSSCHEMA to it.
 */
final class SchemaEntryAdder implements ValueSink
{
	private final DxfACDSSCHEMA schema;

	SchemaEntryAdder(final DxfACDSSCHEMA schema)
	{
		this.schema = schema;
	}

	@Override
	public void accept(final Object value)
	{
		schema.objects.add((ObjectVisitor) value);
	}
}
