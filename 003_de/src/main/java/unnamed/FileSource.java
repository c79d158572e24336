/*
 * Wraps a local file as a resource: it opens a FileInputStream, reports the file's length and
 * names, and records whether the file was found by case-insensitive matching.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class FileSource implements ResourceInfo
{
	private final File file;
	private final boolean caseInsensitive;
	
	public FileSource(File file, boolean caseInsensitive)
	{
		this.file = file;
		this.caseInsensitive = caseInsensitive;
	}

	public final InputStream openStream()
	{
		try
		{
			return new FileInputStream(this.file);
		}
		catch (Throwable ex)
		{
			// A missing file surfaces as a FileNotFoundException, thrown without being declared.
			throw rethrow(ex);
		}
	}

	public final long getSize()
	{
		return this.file.length();
	}

	public final String getName()
	{
		// Returns the full absolute path, whereas getFileName returns only the last path
		// component.
		return this.file.getAbsolutePath();
	}

	public final String getFileName()
	{
		return this.file.getName();
	}

	public final boolean isCaseInsensitive()
	{
		return this.caseInsensitive;
	}

	public final Realm getRealm()
	{
		return Realm.Local;
	}

	// throws checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
