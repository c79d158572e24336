package de.torrino.dxf.file;

import unnamed.NamedValue;
import unnamed.UInt64Value;

/**
 * Puts the handle of a copied object into a value of a copied ACDSRECORD, once the copy exists.
 */
final class IndexedRecordSetter implements ValueSetter
{
	private final DxfACDSRECORD record;
	private final int index;
	private final String name;

	IndexedRecordSetter(final DxfACDSRECORD record, final int index, final String name)
	{
		this.record = record;
		this.index = index;
		this.name = name;
	}

	@Override
	public void set(final DxfHandle h)
	{
		record.values.set(index, new NamedValue(name, new UInt64Value(h.getValue())));
	}
}
