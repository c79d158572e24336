/*
 * Orders Integer arguments by absolute value, returning the difference of the two magnitudes; any
 * other argument type throws ClassCastException.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

final class AbsoluteIntComparator implements Comparator {

	@Override
	public final int compare(final Object o1, final Object o2) {
		final Integer i1 = (Integer)o1;
		final Integer i2 = (Integer)o2;
		return Math.abs(i1) - Math.abs(i2);
	}
}
