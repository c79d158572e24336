/*
 * Resolves paths to FileSource objects on the local file system, either by exact match or, on
 * case-sensitive systems, by a case-insensitive name search in the parent directory. When the
 * realm is not local or no file matches, resolve throws a checked exception through rethrow
 * without declaring it.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LocalFileResolver implements ResourceLocator
{

	public ResourceInfo resolve(String relativePath, MatchMode matchMode, Realm realm)
	{
		try
		{
			if(!realm.isLocal())
			{
				throw new IOException(String.format("Unsupported realm %s for file opener!", realm));
			}

			ResourceInfo supplier;
			if((supplier = findFile(new File(relativePath), matchMode)) == null)
			{
				throw new FileNotFoundException(relativePath);
			}

			return supplier;
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	protected static ResourceInfo findFile(File file, MatchMode matchMode)
	{
		try
		{
			if(file.exists() && file.isFile())
			{
				// An exact hit still records whether case-insensitive mode was requested.
				return new FileSource(file, matchMode == MatchMode.NameCaseInsensitive);
			}

			// On a case-insensitive file system the exact check already covers case variants, so
			// no search is needed.
			if(Config.isCaseInsensitiveFileSystem())
			{
				return null;
			}

			if(matchMode == MatchMode.NameCaseInsensitive)
			{
				File parent = file.getParentFile();
				String lowerName = file.getName().toLowerCase();
				File[] matches;
				// The filter expects a lowercase name, and the first listed match is used.
				if(parent != null && parent.exists() && parent.isDirectory() && (matches = parent.listFiles(new CaseInsensitiveNameFilter(lowerName))).length > 0)
				{
					return new FileSource(matches[0], true);
				}
			}
		}
		catch (SecurityException ex)
		{
			Debug.warning(ex);
		}

		return null;
	}
	
	
	public ResourceInfo resolveRelative(String base, String relativePath, MatchMode matchMode, Realm realm)
	{
		File baseFile = new File(base);
		String path;
		// An existing directory is joined with the platform separator. Any other base has one
		// trailing slash dropped and is joined with '/', so maps/ and a.png give maps/a.png.
		if(baseFile.exists() && baseFile.isDirectory())
		{
			path = (path = base + File.separatorChar) + relativePath;
			return this.resolve(path, matchMode, realm);
		}
		else
		{
			path = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
			path += '/';
			return this.resolve(path + relativePath, matchMode, realm);
		}
	}

	@Override
	public boolean isRecursive()
	{
		return true;
	}

	// throws checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
