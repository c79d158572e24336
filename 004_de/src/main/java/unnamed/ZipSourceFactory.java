/*
 * SourceFactory that adds zip archive access on top of a delegate factory. Names of the form
 * zip:archive!entry are split at the last '!' and opened as a ZipEntrySource over the archive,
 * which the delegate opens. All other names go to the delegate unchanged.
 */
package unnamed;

import java.io.FileNotFoundException;

public final class ZipSourceFactory implements SourceFactory
{
    private final SourceFactory delegate;

    public ZipSourceFactory(final SourceFactory delegate)
    {
        this.delegate = delegate;
    } // <init>


    @Override
    public final Source openSource(final String name,
        final NameMatching mode,
        final SourceContext context)
    {
        try
        {
            if (name.startsWith("zip:"))
            {
                String zipFile;

                // For zip:lib/data.zip!conf/a.txt this yields zip:lib/data.zip, still carrying the
                // prefix that openEntry strips; without a '!' it yields the name minus the prefix.
                if ((zipFile =
                    (name.startsWith("zip:") ?
                        name.lastIndexOf('!') > 0 ?
                            name.substring(
                                0,
                                name.lastIndexOf('!')) :
                            name.substring("zip:".length()) :
                        null)) != null)
                {
                    final String zipEntry;

                    // In that example the entry is conf/a.txt; a name without '!' has no entry and
                    // fails with FileNotFoundException.
                    if ((zipEntry =
                        name.startsWith("zip:") &&
                            name.lastIndexOf('!') > 0 ?
                            name.substring(name.lastIndexOf('!') + 1) :
                            null) != null)
                    {
                        return openEntry(zipFile, zipEntry, mode, context);
                    }
                    else
                    {
                        throw new FileNotFoundException(name);
                    }
                }
                else
                {
                    throw new FileNotFoundException(name);
                }
            }
            else
            {
                // normal URL handling
                final Source source =
                    this.delegate.openSource(name, mode, context);
                return source;
            }
        }
        catch (Throwable e)
        {
            // Rethrows the caught throwable unchanged, checked ones included, through the erased
            // generic cast in rethrow.
            throw rethrow(e);
        }
    } // openSource


    @Override
    public final Source openEntry(final String sourceName,
        final String entryName, final NameMatching mode, final SourceContext context)
    {
        // A zip: archive name is opened through the delegate without its prefix and wrapped so
        // that reads come from the named entry.
        if (sourceName.startsWith("zip:"))
        {
            final String name = sourceName.substring("zip:".length());
            final Source sourceBase =
                this.delegate.openSource(name, mode, context);
            // Case is ignored in entry names only for NameCaseInsensitive.
            return
                new ZipEntrySource(sourceBase, entryName,
                    mode == NameMatching.NameCaseInsensitive);
        }
        else
        {
            // For other names, the delegate's own entry source and a zip-entry view over that same
            // source are both passed to CombinedSource.
            final Source baseSource =
                this.delegate.openEntry(sourceName, entryName, mode, context);
            return
                new CombinedSource(baseSource,
                    new ZipEntrySource(baseSource, entryName,
                        mode == NameMatching.NameCaseInsensitive));
        }
    } // openEntry


    @Override
    public final boolean isZipSupported()
    {
        return
            true;
    } // isZipSupported

    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T
    {
        throw (T) error;
    }
} // class ZipSourceFactory
