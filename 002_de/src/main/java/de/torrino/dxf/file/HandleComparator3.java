package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Comparison function for AbstractDxfObject objects.
 */
final class HandleComparator3 implements Comparator {

	/** {@inheritDoc} */
	@Override
	public final int compare(Object a, Object b) {
		AbstractDxfObject o1 = (AbstractDxfObject) a;
		AbstractDxfObject o2 = (AbstractDxfObject) b;
		// Orders by handle value. Both arguments must be non-null AbstractDxfObject instances.
		return o1.getHandle2().compareValue(o2.getHandle2());
	}

}
