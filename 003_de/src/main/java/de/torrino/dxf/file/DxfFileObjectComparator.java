/*
 * Orders DxfFileObjects by ascending int handle, using comparisons rather than subtraction, so
 * extreme values cannot overflow.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

final class DxfFileObjectComparator implements Comparator
{
	@Override
	public int compare(final Object o1, final Object o2)
	{
		final int h1 = ((DxfFileObject) o1).handle;
		final int h2 = ((DxfFileObject) o2).handle;

		if (h1 < h2) return -1;
		if (h1 > h2) return 1;
		return 0;
	}
}
