package de.torrino.dxf.file;

import java.util.Comparator;
import java.util.Map;

/**
 * Entry value comparator sorts map entries by their long values, lowest first.
 *
 */
final class EntryValueComparator implements Comparator {

	EntryValueComparator(final DxfSORTENTSTABLE table) {
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final Map.Entry e1 = (Map.Entry) o1;
		final Map.Entry e2 = (Map.Entry) o2;
		// Both values must be Long, or the cast throws ClassCastException.
		final long val1 = ((Long) e1.getValue()).longValue();
		final long val2 = ((Long) e2.getValue()).longValue();
		// Compares directly instead of subtracting, so extreme values cannot overflow. For
		// example, 5 against 9 gives -1.
		if (val1 == val2) {
			return 0;
		}
		if (val1 < val2) {
			return -1;
		}
		return 1;
	}
}
