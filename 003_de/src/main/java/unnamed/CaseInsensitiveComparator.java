/*
 * Orders strings alphabetically, ignoring case, through String.compareToIgnoreCase.
 */
package unnamed;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator<String>
{
	public final int compare(String first, String second)
	{
		return first.compareToIgnoreCase(second);
	}
}
