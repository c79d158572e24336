/*
 * Orders boxed Long handles ascending, placing every negative handle after every non-negative one;
 * the DxfFile argument is not stored. For example, 5 sorts before 9, and 9 sorts before -1.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Comparator for handles 
 *
 */
final class HandleComparator implements Comparator {
	HandleComparator(DxfFile file) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		long h1 = ((Long) o1).longValue();
		long h2 = ((Long) o2).longValue();

		// handle < 0 comes last
		if (h1 < 0) {
			if (h2 >= 0) {
				return 1;
			}
		}
		else if (h2 < 0) {
			return -1;
		}

		// Two negative handles also fall through to here, so -3 sorts before -1.
		return h1 == h2 ? 0 : (h1 < h2 ? -1 : +1);
	}
}
