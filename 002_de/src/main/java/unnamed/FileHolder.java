package unnamed;

import java.io.File;

/**
 * Interface for all things which reference
 * a file.
 */
public interface FileHolder {

    /** Return the associated file. */
    File getFile();

    /** Set the associated file. */
    void setFile(File mainFile);
}
// eof
