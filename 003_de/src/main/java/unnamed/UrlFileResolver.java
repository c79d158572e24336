/*
 * Resolves an address as a local file when the realm is local and the address has no http, https
 * or ftp prefix. Otherwise, for remote realms, it resolves the address as a URL wrapped in
 * UrlResourceInfo. Every failure surfaces as a FileNotFoundException thrown without being
 * declared.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class UrlFileResolver extends LocalFileResolver
{
	private static final String[] REMOTE_PREFIXES = new String[]{"http:", "https:", "ftp:"};
	
	public final ResourceInfo resolve(String address, MatchMode matchMode, Realm realm)
	{
		try
		{
			ResourceInfo info = null;
			if(realm.isLocal() && isLocalPath(address))
			{
				info = findFile(new File(address), matchMode);
			}
	
			if(info == null)
			{
				if(realm.isRemote())
				{
					if(address.indexOf(':') > 1)
					{
						// Backslashes become forward slashes so that URI parsing accepts
						// Windows-style separators.
						String normalized = address.replace('\\', '/');
						URI uri = null;
						try
						{
							uri = new URI(normalized);
						}
						catch (URISyntaxException e)
						{
							Debug.warning(e);
							throw new FileNotFoundException(normalized);
						}
	
	
						try
						{
							// toURL rejects a relative URI with an IllegalArgumentException; each
							// failure is logged and reported as a FileNotFoundException.
							return new UrlResourceInfo(uri.toURL());
						}
						catch (MalformedURLException e)
						{
							Debug.warning(e);
							throw new FileNotFoundException(normalized);
						}
						catch (IllegalArgumentException e)
						{
							Debug.warning(e);
							throw new FileNotFoundException(normalized);
						}
						catch (NullPointerException e)
						{
							Debug.warning(e);
							throw new FileNotFoundException(normalized);
						}
					}
				}
	
				throw new FileNotFoundException(address);
			}

			return info;
		}
		catch (Throwable ex)
		{
			throw rethrow(ex);
		}
	}

	public final ResourceInfo resolveRelative(String base, String next, MatchMode matchMode, Realm realm)
	{
		if(realm.isLocal() && isLocalPath(base))
		{
			try
			{
				// super.resolveRelative calls resolve, which dispatches back to this class; any
				// failure is logged, and the URL-style join below is tried next.
				return super.resolveRelative(base, next, matchMode, realm);
			}
			catch (Throwable th)
			{
				Debug.warning(th);
			}
		}
		
		String fileName = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
		fileName += '/';
		
		return this.resolve(fileName + next, matchMode, realm);
	}

	public static boolean isLocalPath(String path)
	{
		// A jar: prefix is removed once, so jar:http:... counts as remote.
		if(path.startsWith("jar:"))
		{
			path = path.substring(4);
		}
		
		String[] prefixes;
		int count = (prefixes = REMOTE_PREFIXES).length;
		for(int i = 0; i < count; ++i)
		{
			String prefix = prefixes[i];
			if(path.startsWith(prefix))
			{
				return false;
			}
		}

		return true;
	}

	public final boolean isLocal()
	{
		return false;
	}

	// throws checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
