package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.List;

import unnamed.DxfParseContext;

final class ObjectHandleResolver implements Runnable {

	private DxfIdSet idSet;
	private DxfParseContext context;

	/**
	 * Ctor
	 */
	ObjectHandleResolver(final DxfIdSet set, final DxfParseContext ctx) {
		this.idSet = set;
		this.context = ctx;
	}

	@Override
	public final void run() {
		final List result;
		// Does nothing when the context holds no id list under this set's key.
		if ((result = (List)context.getProperty(idSet.getValuesKey())) != null) {
			for (final Object aResult : result) {
				final Long id = (Long) aResult;
				final DxfHandle h;
				// An unresolved id is skipped. The first wrongly typed id ends the run; ids added
				// before it stay in the set, and later ids are skipped.
				if ((h = context.getObject(id)) == null) {
					Debug.error("No object with handle %0", DxfHandle.toHexString(id));
					continue;
				}
				final DxfObjectBase object;
				if ((object = h.findInOwner(idSet.valueClass)) == null) {
					Debug.error("Incorrect type of object for %0: %1", this, h.getOwner());
					return;
				}
				idSet.ids.add(object);
			}
		}
	}

}
