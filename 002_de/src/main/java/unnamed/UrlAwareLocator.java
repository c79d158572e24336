package unnamed;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Locates a ressource on the local file system or via URL.
 */
public final class UrlAwareLocator extends FileLocator {

    /**
     * This implementation uses <code>java.io.File</code>,
     * so the ressourceIdentifier must be a filename, which may include
     * the complete path.
     *
     * @param name  The name of the font file (may contain the full file path,
     * @param mode  Indicates, if the caseSensitivity should be ignored
     *
     * @return  A resource describing the located Font file
     */
    @Override
    public final FontResource locate(String name, NameMatchMode mode) {
        // fist, try to treat it as a filename
        FontResource locatedResource = null;

        // Local paths are tried as files first. A miss falls through to the URL attempt instead of
        // throwing.
        if (isLocalPath(name)) {
            locatedResource = locateFile(new File(name), mode);
        }

        if (locatedResource == null) {
            if (name.indexOf(':') > 1) { // a colon at index 1 is a drive letter, not a scheme

                // URI rejects backslashes, so Windows-style separators become slashes before
                // parsing.
                name = name.replace('\\', '/');

                // see, if we got an URL

                URI uri;
                try {
                    uri = new URI(name);
                } catch (URISyntaxException e1) {
                    Debug.c(e1);
                    throw sneakyThrow(new FileNotFoundException(name));
                }

                // Every parse or conversion failure, including a URI that is not absolute,
                // surfaces as FileNotFoundException.
                try {
                    locatedResource = new UrlResource(uri.toURL());
                } catch (MalformedURLException e) {
                    Debug.c(e);
                    throw sneakyThrow(new FileNotFoundException(name));
                } catch (IllegalArgumentException e) {
                    Debug.c(e);
                    throw sneakyThrow(new FileNotFoundException(name));
                } catch (NullPointerException e) {
                    Debug.c(e);
                    throw sneakyThrow(new FileNotFoundException(name));
                }
            } else {
                // Without a scheme colon, the name is neither a found file nor a URL.
                throw sneakyThrow(new FileNotFoundException(name));
            }
        }

        return locatedResource;
    }

    @Override
    public final FontResource locateInDirectory(String directory, String fileName, NameMatchMode mode) {
        // fist, try to treat it as a prefix-directory
        if (isLocalPath(directory)) {
            try {
                // super calls back into this class's locate, so a miss there may still resolve as
                // a URL. Any failure is logged and the URL join below is tried.
                return super.locateInDirectory(directory, fileName, mode);

            } catch (Throwable t) {
                Debug.c(t);
                // try it the other way
            }
        }
        // now we try to treat the directory as an URL
        if (directory.endsWith("/")) {
            directory = directory.substring(0, directory.length() - 1);
        }
        return locate(directory + "/" + fileName, mode);
    }

    private static boolean isLocalPath(String name) {
        // "jar:" wraps another URL, so the check applies to what follows it. Prefixes are
        // case-sensitive, so "HTTP:" counts as local.
        if (name.startsWith("jar:")) {
            name = name.substring(4);
        }
        for (String prefix : URL_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isFileBased() {
        return false;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private final static String[] URL_PREFIXES = {
        "http:",
        "https:",
        "ftp:"
    };
}
// eof
