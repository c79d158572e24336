/*
 * Mirrors each change of a DxfACDSRECORD's value list into its valuesByName map, keyed by the
 * NamedValue's name; when two values share a name, the map keeps the last one added.
 */
package de.torrino.dxf.file;

import unnamed.ListChangeListener;
import unnamed.NamedValue;

/**
 * Keeps the by-name index of a DxfACDSRECORD in step with its list.
 */
final class RecordMapUpdater implements ListChangeListener
{
	private final DxfACDSRECORD record;

	RecordMapUpdater(final DxfACDSRECORD record)
	{
		this.record = record;
	}

	@Override
	public void onAdded(final int pos, final Object obj)
	{
		record.valuesByName.put(((NamedValue) obj).getName(), obj);
	}

	@Override
	public void onRemoved(final int pos, final Object obj)
	{
		record.valuesByName.remove(((NamedValue) obj).getName());
	}

	@Override
	public void onSet(final int pos, final Object old, final Object fresh)
	{
		// Removing before adding matters when old and fresh share a name: the other order would
		// add the key and then delete it.
		onRemoved(pos, old);
		onAdded(pos, fresh);
	}
}
