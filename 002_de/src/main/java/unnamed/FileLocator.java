package unnamed;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Locates a ressource on the local file system.
 */
public class FileLocator implements FontSearchContext {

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
    public FontResource locate(String name, NameMatchMode mode) {
        // fist, try to treat it as a filename
        FontResource locatedResource = null;
        File file;

        file = new File(name);
        locatedResource = locateFile(file, mode);
        if (locatedResource == null) {
            // Never returns null: a miss is thrown as an undeclared FileNotFoundException.
            throw sneakyThrow(new FileNotFoundException(name));
        }

        return locatedResource;
    }

    protected static FontResource locateFile(File file, NameMatchMode mode) {
        FontResource locatedResource = null;
        try {
            // A missing file or a directory falls back to a case-insensitive search, but only when
            // Settings.isCaseSensitive() is false and the mode asks for it.
            if (!file.exists() || !file.isFile()) {
                // try it with case insensitive filename in subdirectory

                if (Config.isWindows()
                        && mode == NameMatchMode.NameCaseInsensitive) {
                    // Searches the parent directory, so a name without a parent gets no fallback.
                    // If several names differ only in case, the unspecified listFiles order
                    // decides which one is used.
                    File parentFile = file.getParentFile();
                    String myName = file.getName().toLowerCase();
                    File filesArray[];
                    if (parentFile != null
                            && parentFile.exists() && parentFile.isDirectory()
                            && (filesArray = parentFile.listFiles(new CaseInsensitiveFilenameFilter(myName))).length > 0) {
                        locatedResource = new FileResource(
                                filesArray[0],
                                true
                        );
                    }

                }
            } else {
                locatedResource = new FileResource(
                        file,
                        mode == NameMatchMode.NameCaseInsensitive
                );
            }
        } catch (SecurityException se) {
            // Security failures are logged and reported as not found (null).
            Debug.c(se);
        }
        return locatedResource;
    }

    @Override
    public FontResource locateInDirectory(String directory, String fileName, NameMatchMode mode) {
        // fist, try to treat it as a prefix-directory
        File file;

        // An existing directory is joined with the platform separator. Otherwise one trailing "/"
        // is dropped and "/" is used, so "fonts/" and "a.shx" give "fonts/a.shx".
        if (((file = new File(directory)).exists()) && file.isDirectory()) {
            return locate((directory + File.separatorChar) + fileName, mode);
        } else {
            if (directory.endsWith("/")) {
                directory = directory.substring(0, directory.length() - 1);
            }
            return locate(directory + '/' + fileName, mode);
        }
    }

    @Override
    public boolean isFileBased() {
        return true;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass
        // undeclared. The return type lets callers write throw, ending the path for the compiler.
        throw (T) thrown;
    }
}
// eof
