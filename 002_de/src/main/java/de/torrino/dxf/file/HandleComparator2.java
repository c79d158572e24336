package de.torrino.dxf.file;

import java.util.Comparator;

final class HandleComparator2 implements Comparator {
	@Override
	public final int compare(Object oa, Object ob) {
		// Both arguments must be Long objects; anything else throws ClassCastException.
		long a = ((Long)oa).longValue();
		long b = ((Long)ob).longValue();
		
		if (a == b)
			return 0;
		
		// with mixed signs, the negative value (unsigned, the larger) compares as "greater"
		if (a < 0) {
			if (b < 0) {
				return (a < b ? -1 : 1);
			} else {
				return 1;
			}
		} else if (b < 0) {
			return -1;
		} else {
			// "normal" comparison
			return (a < b ? -1 : 1);
		}
	}
}
