/*
 * Two strings that both start with a digit compare first by the numeric value of their leading
 * digits, so "9b" sorts before "10a". Ties and all other pairs fall back to case-insensitive
 * order.
 */
package de.torrino.dxf.file;

import java.math.BigInteger;
import java.util.Comparator;

final class NaturalStringComparator implements Comparator {

	@Override
	public final int compare(final Object o1, final Object o2) {
		final String s1 = (String)o1;
		final String s2 = (String)o2;
		if (!s1.isEmpty() && Character.isDigit(s1.charAt(0))
				&& !s2.isEmpty() && Character.isDigit(s2.charAt(0))) {
			int d;
			if ((d = parseDigits(s1).compareTo(parseDigits(s2))) != 0)
				return d;
		}
		return s1.compareToIgnoreCase(s2);
	}

	private static BigInteger parseDigits(final String s) {
		int end = 0;
		final int l = s.length();
		// Collects the leading run of digits only, so "12ab3" gives 12.
		while (end < l && Character.isDigit(s.charAt(end))) end++;
		// The first character is a digit whenever this is called, so the run is never empty, and
		// BigInteger takes runs of any length.
		return new BigInteger(s.substring(0, end));
	}
}
