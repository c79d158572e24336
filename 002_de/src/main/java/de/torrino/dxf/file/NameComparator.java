package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Comparator for two {@link Describable} instances
 * by {@link Describable#getName}
 */
final class NameComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Describable i1 = (Describable) o1;
		Describable i2 = (Describable) o2;
		// Both arguments must be Describable with a non-null name, or a ClassCastException or
		// NullPointerException is thrown.
		return i1.getName().compareTo(i2.getName());
	}
}
