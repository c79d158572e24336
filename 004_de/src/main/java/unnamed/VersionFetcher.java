/*
 * Background task that downloads the host's version description and parses it line by line into a
 * published version, an optional minimum JVM version and an ordered list of no-update rules.
 * UpdateChecker reads these through the getters after the task finishes. findUpdateUrl turns the
 * first rule that fits the running version into an absolute URL. Parsing stops with an IOException
 * at any line it does not understand.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

final class VersionFetcher extends BackgroundTask
{
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile(":"); //$ANALYSIS-IGNORE

    private String version;
    private String minjvm;
    private final UpdateHost host;
    /**
     * Holds pairs of version key and URL text, kept in file order because findUpdateUrl returns
     * the first match.
     */
    private final List noUpdateRules = new LinkedList();


    /**
     * Construct the version fetcher.
     *
     * @param host    the host of the update
     */
    VersionFetcher(final UpdateHost host)
    {
        this.host = host;
    } // VersionFetcher


    /**
     * Fetch the version from the descriptor.
     *
     * @throws IOException    if an I/O error occured
     */
    @Override
    protected final void execute() throws IOException
    {
        // open the url
        final URL descriptor;
        // The descriptor URL is kept for error messages; resolveUrl builds it again from the host.
        final InputStream inputStream =
            (descriptor = new URL(host.getDescriptionUrl())).openStream();

        try
        {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = reader.readLine()) != null)
            {
                String trim;
                // Blank lines are skipped, and lines starting with # are only logged.
                if (!(trim = line.trim()).isEmpty())
                {
                    if (trim.startsWith("#"))
                    {
                        Debug.standard("Comment: "+trim.substring(1));
                        continue;
                    }
                    // The limit of 2 splits at the first colon only, so a value such as an
                    // absolute URL keeps its own colons.
                    final String[] split =
                        SEPARATOR_PATTERN.split(trim, 2);
                    // The tag is upper-cased, so a NOUPDATE key is stored in upper case too; for
                    // example, 1.2beta becomes 1.2BETA.
                    final String action =
                        (split[0].trim()).toUpperCase();
                    if (split.length == 2)
                    {
                        if ("VERSION".equalsIgnoreCase(action))
                        {
                            // A later VERSION line overwrites an earlier one, and the same holds
                            // for MINJVM.
                            this.version = split[1].trim();
                            continue;
                        }
                        if ("MINJVM".equalsIgnoreCase(action))
                        {
                            this.minjvm = split[1].trim();
                            continue;
                        }
                        // Eight is the length of NOUPDATE; for NOUPDATE[<2.0], the bracketed text
                        // <2.0 becomes the rule's key.
                        if (action.startsWith("NOUPDATE") &&
                                action.length() > 8 &&
                                action.charAt(8) == '[' &&
                                action.endsWith(
                                    "]"))
                        {
                            final String text =
                                action.substring(8 + 1, action.length() - 1);
                            this.noUpdateRules.add(
                                Pair.of(text, split[1].trim()));
                            continue;
                        }
                        throw new IOException(
                            "Unknown tag in version description in "+descriptor+":\n"+
                                trim);
                    }
                    // A non-empty line without a colon ends up here.
                    throw new IOException(
                        "Format error in version description in "+descriptor+":\n"+
                            trim);
                }
            }
            reader.close();
            // A description without a VERSION line fails the task instead of leaving version null.
            if (this.version == null)
            {
                throw new IOException(
                    "No version number found in "+descriptor);
            }
            Debug.standard("Current version:   "+host.getCurrentVersion()+
                    "\nPublished version: "+this.version);
        }
        finally
        {
            // The input stream is closed even when parsing throws.
            inputStream.close();
        }
    } // execute


    /**
     * Return the version extracted from the version description.
     *
     * @return the version
     */
    public final String getVersion()
    {
        return
            version;
    } // getVersion


    /**
     * Return the JVM version specified as requirement in the version
     * description.
     *
     * @return the minimum JVM version
     */
    public final String getMinjvm()
    {
        return minjvm;
    }


    /**
     * Find the no-update URL which applies to the current version.
     *
     * @return    the Url, or <code>null</code>
     */
    public final URL findUpdateUrl()
    {
        // Rules are tried in file order, and the first whose key fits the running version decides
        // the result, even if its URL cannot be resolved.
        for (Iterator iterator = noUpdateRules.iterator(); iterator.hasNext();)
        {
            final Pair entry =
                (Pair)iterator.next();
            final String key =
                (String)entry.key;
            if (key.startsWith("<"))
            {
                // A key <v applies when the host considers v newer than the running version, that
                // is, when the running version is older than v.
                if (host.isNewerVersion(key.substring(1)))
                {
                    return
                        resolveUrl((String)entry.value);
                }
            }
            else
            {
                // Any other key must equal the running version string exactly.
                if (key.equals(host.getCurrentVersion()))
                {
                    return
                        resolveUrl((String)entry.value);
                }
            }
        }
        return
            null;
    } // findUpdateUrl


    private URL resolveUrl(final String path)
    {
        try
        {
            final URL descriptor =
                new URL(host.getDescriptionUrl());
            // A relative path is resolved against the description URL; an absolute one is used as
            // given.
            final URL resolved =
                new URL(descriptor, path);
            return
                resolved;
        }
        catch (final MalformedURLException malformedURLException)
        {
            // A malformed URL is logged and yields null, which UpdateChecker treats as no rule.
            Debug.error(malformedURLException);
        }
        return
            null;
    }
} // class VersionFetcher
