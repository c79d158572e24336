/*
 * Compares Long values as unsigned numbers, so negative values sort after every non-negative
 * value. For example, -1 against 5 gives 1. Two negatives compare normally: -2 against -1 gives
 * -1.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

final class SignedLongComparator implements Comparator
{
	SignedLongComparator(final DxfFile owner)
	{
	}

	@Override
	public final int compare(final Object o1, final Object o2)
	{
		final long value1 = ((Long) o1);
		final long value2 = ((Long) o2);

		// Swap semantic for negative values for unsigned long
		if (value1 < 0)
		{
			if (value2 >= 0)
				return 1;
		}
		else
		{
			if (value2 < 0)
				return -1;
		}

		if (value1 == value2) return 0;
		if (value1 < value2) return -1;
		return 1;
	}
}
