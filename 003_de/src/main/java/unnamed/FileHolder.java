/*
 * Declares read and write access to a single File value.
 */
package unnamed;

import java.io.File;

public interface FileHolder
{
    File getFile();
    void setFile(File aFile);
}
