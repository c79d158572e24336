package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Comparison function for DxfObjectBase objects.
 */
final class HandleComparator3 implements Comparator {

	/** {@inheritDoc} */
	@Override
	public final int compare(Object a, Object b) {
		DxfObjectBase o1 = (DxfObjectBase) a;
		DxfObjectBase o2 = (DxfObjectBase) b;
		// Orders by handle value. Both arguments must be non-null DxfObjectBase instances.
		return o1.getHandle2().compareValue(o2.getHandle2());
	}

}
