/*
 * Mirrors each change of a DxfACDSSCHEMA's record list into its recordsByName map, keyed by the
 * ValueGroup's name; when two records share a name, the map keeps the last one added.
 */
package de.torrino.dxf.file;

import unnamed.ListChangeListener;
import unnamed.ValueGroup;

/**
 * Keeps the by-name index of a DxfACDSSCHEMA in step with its list.
 */
final class SchemaMapUpdater implements ListChangeListener
{
	private final DxfACDSSCHEMA schema;

	SchemaMapUpdater(final DxfACDSSCHEMA schema)
	{
		this.schema = schema;
	}

	@Override
	public void onAdded(final int pos, final Object obj)
	{
		schema.recordsByName.put(((ValueGroup) obj).getName(), obj);
	}

	@Override
	public void onRemoved(final int pos, final Object obj)
	{
		schema.recordsByName.remove(((ValueGroup) obj).getName());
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
