package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Compares two handle values as unsigned numbers.
 */
final class HandleComparator2 implements Comparator
{
	/**
	 * Compares two handle values.
	 * @param value1 the value of the first object
	 * @param value2 the value of the second object
	 * @return -1 if value1 < value2, 1 if value1 > value2 and 0 if value1 = value2 (unsigned)
	 */
	@Override
	public final int compare(final Object value1, final Object value2)
	{
		// Both arguments must be Long values, not DxfHandle objects.
		final long l1 = ((Long) value1).longValue();
		final long l2 = ((Long) value2).longValue();

		if (l1 == l2) return 0;

		// compare handles as unsigned values
		if (l1 < 0)
		{
			// When both values are negative, signed order equals unsigned order. A negative value
			// is larger than any non-negative one.
			if (l2 >= 0 || l1 > l2)
				return 1;
			else
				return -1;
		}
		// Here l1 is non-negative, so it is smaller when l2 is larger or negative.
		if (l2 > l1 || l2 < 0) return -1;
		return 1;
	}
}
