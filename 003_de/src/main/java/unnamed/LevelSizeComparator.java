/*
 * Orders Pairs whose values are collections by descending size: sizes 5 then 3 compare as -2.
 */
package unnamed;

import java.util.Collection;
import java.util.Comparator;

final class LevelSizeComparator implements Comparator
{
	public final int compare(Object first, Object second)
	{
		Pair firstPair = (Pair)first;
		return ((Collection)((Pair)second).value).size() - ((Collection)firstPair.value).size();
	}
}
