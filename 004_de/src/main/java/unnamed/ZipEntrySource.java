/*
 * Source that reads one named entry from a zip archive supplied by another Source. It finds the
 * entry by scanning the archive stream from its start. It caches the first matching entry and its
 * stream so getSize can report the size without scanning again. getDescription yields the
 * zip:archive!entry form that ZipSourceFactory parses.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipEntrySource implements Source
{
    private final Source wrapped;

    private final String entryName;

    private final boolean ignoreCase;

    private ZipEntry currentEntry;

    private ZipInputStream currentStream;


    public ZipEntrySource(final Source wrapped, final String entryName,
        final boolean ignoreCase)
    {
        this.wrapped = wrapped;
        this.entryName = entryName;
        this.ignoreCase = ignoreCase;
    } // <init>


    /**
     * With always false and an entry already found, the cached stream is returned as it is,
     * whatever has already been read from it; otherwise the wrapped source is opened anew and
     * scanned.
     */
    private InputStream openEntryStream(final boolean always)
    {
        try
        {
            if (!always && currentEntry != null)
            {
                return this.currentStream;
            }

            final InputStream inputStream = this.wrapped.openStream();
            final ZipInputStream zipInputStream =
                new ZipInputStream(inputStream);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                if (this.ignoreCase ?
                    zipEntry.getName().equalsIgnoreCase(this.entryName) :
                    zipEntry.getName().equals(
                        this.entryName))
                {
                    this.currentEntry = zipEntry;
                    this.currentStream = zipInputStream;
                    // The returned stream is positioned at the start of the matching entry's data.
                    return zipInputStream;
                }
            }
            zipInputStream.close();
            throw new FileNotFoundException(this.getDescription());
        }
        catch (final Throwable error)
        {
            // Rethrows any failure unchanged, including the checked FileNotFoundException, without
            // declaring it.
            throw rethrow(error);
        }
    } // openEntryStream


    @Override
    public final InputStream openStream()
    {
        return openEntryStream(true);
    } // openStream


    @Override
    public final long getSize()
    {
        try
        {
            //noinspection ConstantConditions
            if (false)
            {
                throw (IOException)null;
            }
            if (this.currentEntry == null)
            {
                // Opening once fills currentEntry. A missing entry raises FileNotFoundException,
                // which is an IOException, so it is swallowed and -1 is returned below.
                openEntryStream(false).close();
            }
        }
        catch (IOException ignored)
        {
        }

        if (this.currentEntry != null)
        {
            // ZipEntry.getSize itself gives -1 when the entry header does not carry the size.
            return this.currentEntry.getSize();
        }
        else
        {
            return -1;
        }
    } // getSize


    @Override
    public final String getDescription()
    {
        return "zip:"+this.wrapped.getDescription()+"!"+this.entryName;
    }


    @Override
    public final String getName()
    {
        // Takes the part after the last slash or backslash. With neither, lastIndexOf gives -1 and
        // the whole name is kept; for example, dir\sub/a.txt gives a.txt.
        final int slashPos = Math.max(this.entryName.lastIndexOf('\\'),
            this.entryName.lastIndexOf('/'));
        return this.entryName.substring(slashPos+1);
    } // getName


    @Override
    public final boolean isCaseInsensitive()
    {
        return ignoreCase;
    } // isCaseInsensitive


    @Override
    public final SourceContext getContext()
    {
        return wrapped.getContext();
    } // getContext

    /**
     * Generic erasure turns the cast into a no-op, so the original throwable is thrown even if it
     * is checked; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }
} // class ZipEntrySource
