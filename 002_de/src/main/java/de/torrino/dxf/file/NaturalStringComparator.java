package de.torrino.dxf.file;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Strings that both start with a digit compare by number first; all other strings compare
 * case-insensitively.
 */
final class NaturalStringComparator implements Comparator
{
	/**
	 * Read digits to a number.
	 *
	 * @param value the string that contains the digits
	 * @return a value from 0 onwards
	 */
	private static BigInteger parseDigits(String value)
	{
		BigInteger result = BigInteger.ZERO;
		for (int i = 0, n = value.length(); i < n; ++i)
		{
			char ch = value.charAt(i);
			if (Character.isDigit(ch))
			{
				// Only the leading digits are read: "12a3" gives 12.
				result = result.multiply(BigInteger.TEN).add(BigInteger.valueOf(ch - '0'));
			}
			else
			{
				break;
			}
		}
		return result;
	}
	/**
	 * Compares its two arguments for order.  Returns a negative integer,
	 * zero, or a positive integer as the first argument is less than, equal
	 * to, or greater than the second.<p>
	 * <p/>
	 * The implementor must ensure that <tt>sgn(compare(x, y)) ==
	 * -sgn(compare(y, x))</tt> for all <tt>x</tt> and <tt>y</tt>.  (This
	 * implies that <tt>compare(x, y)</tt> must throw an exception if and only
	 * if <tt>compare(y, x)</tt> throws an exception.)<p>
	 * <p/>
	 * The implementor must also ensure that the relation is transitive:
	 * <tt>((compare(x, y)&gt;0) && (compare(y, z)&gt;0))</tt> implies
	 * <tt>compare(x, z)&gt;0</tt>.<p>
	 * <p/>
	 * Finally, the implementor must ensure that <tt>compare(x, y)==0</tt>
	 * implies that <tt>sgn(compare(x, z))==sgn(compare(y, z))</tt> for all
	 * <tt>z</tt>.<p>
	 * <p/>
	 * It is generally the case, but <i>not</i> strictly required that
	 * <tt>(compare(x, y)==0) == (x.equals(y))</tt>.  Generally speaking,
	 * any comparator that violates this condition should clearly indicate
	 * this fact.  The recommended language is "Note: this comparator
	 * imposes orderings that are inconsistent with equals."
	 *
	 * @param o1 the first object to be compared.
	 * @param o2 the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as the
	 *         first argument is less than, equal to, or greater than the
	 *         second.
	 * @throws ClassCastException if the arguments' types prevent them from
	 *                            being compared by this Comparator.
	 */
	public final int compare(Object o1, Object o2)
	{
		String s1 = (String) o1;
		String s2 = (String) o2;

		// Only applies when both strings start with a digit, so "9" sorts before "10", while "a9"
		// and "a10" compare as text.
		if (!s1.isEmpty() && Character.isDigit(s1.charAt(0)) && !s2.isEmpty() && Character.isDigit(s2.charAt(0)))
		{
			final int dif = parseDigits(s1).compareTo(parseDigits(s2));
			// Equal numbers, such as "01" and "1", fall through to the text comparison.
			if (dif != 0)
				return dif;
		}

		return s1.compareToIgnoreCase(s2);
	}
}
