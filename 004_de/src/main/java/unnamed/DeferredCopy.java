/*
 * Runnable that copies one file over another and then deletes the source; UpdateChecker registers
 * it as a shutdown hook to copy a downloaded jar over the running one.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class DeferredCopy implements Runnable
{
    private File source;
    private File destination;


    DeferredCopy(UpdateChecker updateChecker, File source, File destination)
    {
        this.source = source;
        this.destination = destination;
    }


    @Override
    public final void run()
    {
        try
        {
            UpdateChecker.writeStreamToFile2(new FileInputStream(source), destination);
        }
        catch (final IOException ioException)
        {
            Debug.error(ioException);
        }
        // This runs even when the copy failed, so the source file is gone either way.
        source.delete();
    }
}
