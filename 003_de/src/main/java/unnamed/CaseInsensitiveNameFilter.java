/*
 * Accepts file names that equal a given name, ignoring case; expectedName must already be
 * lowercase, because only the candidate name is lowered.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class CaseInsensitiveNameFilter implements FilenameFilter
{
	private String expectedName;

	CaseInsensitiveNameFilter(String expectedName)
	{
		this.expectedName = expectedName;
	}

	public final boolean accept(File dir, String name)
	{
		return name.toLowerCase().equals(this.expectedName);
	}
}
