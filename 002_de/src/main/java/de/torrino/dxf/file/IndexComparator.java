package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Comparator to sort a list of {@link DxfFileObject} objects
 * by their handle.
 */
final class IndexComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		int i1 = ((DxfFileObject) o1).handle;
		int i2 = ((DxfFileObject) o2).handle;
		// Uses explicit comparison rather than subtraction, which could overflow for handles far
		// apart.
		return i1 < i2 ? -1 : (i1 > i2 ? +1 : 0);
	}
}
