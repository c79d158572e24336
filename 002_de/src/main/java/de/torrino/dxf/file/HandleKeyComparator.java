/*
 * Orders Pair objects by their key fields, leaving the whole comparison to DxfHandle.COMPARATOR.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

import unnamed.Pair;

/**
 * Compares pairs by their handles.
 *
 */
final class HandleKeyComparator implements Comparator {

	HandleKeyComparator(final DxfSORTENTSTABLE table) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		// Any argument that is not a Pair fails here with a ClassCastException.
		Pair p1 = (Pair) o1;
		Pair p2 = (Pair) o2;
		return DxfHandle.COMPARATOR.compare(p1.key, p2.key);
	}
}
