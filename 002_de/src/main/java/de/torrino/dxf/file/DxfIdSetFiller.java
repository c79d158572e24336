package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Iterator;
import java.util.List;

import unnamed.DxfParseContext;

/**
 * Filler for id sets.
 */
final class DxfIdSetFiller implements Runnable
{
	private DxfParseContext objects;
	private DxfIdSet set;

	/**
	 * ctor.
	 *
	 * @param _set   the id set to fill
	 * @param _objects the object/handle map to lookup the ids
	 */
	DxfIdSetFiller(DxfIdSet _set, DxfParseContext _objects)
	{
		set = _set;
		objects = _objects;
	}


	@Override
	@SuppressWarnings("unchecked")
	public final void run()
	{
		// Without a value list for the key, the set stays unchanged.
		final List values = (List) objects.get(set.getValuesKey());
		if (values != null)
		{
			for (Iterator iterator = values.iterator(); iterator.hasNext(); )
			{
				Long l = (Long) iterator.next();
				final DxfHandle handle = objects.getObject(l);
				if (handle == null)
				{
					// An unknown handle is skipped; the fill goes on with the next one.
					Debug.error("No object with handle %0", DxfHandle.toHexString(l.longValue()));
					continue;
				}
				// A null result means the handle's object is not of the set's element type.
				final DxfObjectBase dxfObject = handle.lookup(set.elementType);
				if (dxfObject == null)
				{
					Debug.error("Incorrect type of object for %0: %1", this, handle.getOwner());
					return;
				}
				set.idSet.add(dxfObject);
			}
		}
	}
}
