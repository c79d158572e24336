package de.torrino.dxf.file;

import java.util.Comparator;

final class NaturalStringComparator implements Comparator {

	@Override
	public final int compare(final Object o1, final Object o2) {
		final String s1 = (String)o1;
		final String s2 = (String)o2;
		// Numeric order is used only when both strings start with a digit. Equal numbers fall back
		// to case-insensitive order.
		if (!s1.isEmpty() && Character.isDigit(s1.charAt(0))
				&& !s2.isEmpty() && Character.isDigit(s2.charAt(0))) {
			int d;
			if ((d = Integer.compare(parseDigits(s1), parseDigits(s2))) != 0)
				return d;
		}
		return s1.compareToIgnoreCase(s2);
	}

	private static int parseDigits(final String s) {
		int result = 0;
		final int l = s.length();
		for (int i = 0; i < l; i++) {
			final char c;
			if (Character.isDigit(c = s.charAt(i))) {
				// Collects the leading run of digits only, so "12ab3" gives 12.
				result = result*10 + (c - '0');
			} else {
				break;
			}
		}
		return result;
	}
}
