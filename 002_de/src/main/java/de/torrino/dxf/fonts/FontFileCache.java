package de.torrino.dxf.fonts;

import de.torrino.util.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.FontResource;

/**
 * File content cache, storing the file content locally to speed up single access.
 * 
 **/
final class FontFileCache
{
//##########
// Instance:
//##########
	private final FontResource source;
    private final File cacheFile;
	private byte[] data;
	
//-----------
// Constructor:
//-----------
	public FontFileCache(final FontResource source, final File cacheFile)
	{
		super();
		this.source = source;
		this.cacheFile = cacheFile;
	}
    
//----------------
// Public interface:
//----------------
	/**
	 * Open the stream for reading. If this method is called using a valid
	 * cache storage directory, this method will create
	 * a cache file using the cache name of the source.
	 * @return a stream to the font data.
	 * @see FontResource#open()
	 */
	public final InputStream openStream()
	{
		// The cache is used only when a cache directory is set and the data has not been read yet.
		// After one read, every call serves from memory.
		if ((this.cacheFile != null) && (this.data == null))
		{
			// we have a cache storage:
            boolean cacheAdd = false;
			final File f = getCacheFile();
			try
			{
				final InputStream in;
				if (!f.exists())
				{
					in = this.source.open();
					cacheAdd = true; // we assume that we have a new file coming
				}
				else
				{
					// An empty cache file marks data known to be empty, so this and every later
					// call return null.
					if (f.length() == 0)
					{
						this.data = new byte[0];
						return null; // no need to open a stream
					}
					in = new FileInputStream(f);
				}
				try
				{
					// More than five reads returning 0 bytes abandon the read; data stays null and
					// the raw source is opened instead.
					int emptyReadCount = 0;
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					byte[] cb = new byte[65536];
					int n;
					while ((n = in.read(cb)) >= 0)
					{
						if (n > 0)
						{
							bout.write(cb, 0, n);
						}
						else
						{
							emptyReadCount++;
							if (emptyReadCount > 5)
							{
								bout = null;
								break;
							}
						}
					}
                    this.data = bout == null ? null : bout.toByteArray();
                    // Only data read from the source is written back; data that came from the
                    // cache file is not rewritten.
                    if (cacheAdd && (this.data != null))
                    {
                        if ((this.cacheFile != null) && DxfFontFinder.access$000(this.cacheFile))
                        {
                            final File localCacheFile = getCacheFile();
                            try
                            {
                                final OutputStream out = new FileOutputStream(localCacheFile);
                                try
                                {
                                    out.write(this.data);
                                }
                                finally
                                {
                                    out.close();
                                }
                            }
                            catch (IOException ex)
                            {
                                // remove a possibly incomplete cache file:
                                localCacheFile.delete();
                                Debug.error(ex);
                            }
                        }
                    }
				}
				finally
				{
					try
					{
						in.close();
					}
					catch (IOException ex)
					{
						// dont know what went wrong:
						Debug.warning(ex);
					}
				}
			}
            catch (IOException ex)
            {
				// in case of a bad state of the cached file, use the raw source
				Debug.error(ex);
            }
		}
		
        // Null data falls back to the raw source, empty data gives null, and anything else is
        // served from memory.
        if (this.data == null)
        {
            return source.open();
        }
        else if (this.data.length > 0)
        {
            return new ByteArrayInputStream(this.data);
        }
        else
        {
            return null;
        }
	}

	private File getCacheFile()
	{
		// cacheFile is a directory; each source gets its own file named by its cache name.
		return new File(this.cacheFile, this.source.getCacheName());
	}

}
