/*
 * Reads an input stream to its end on a new thread and throws the bytes away; UpdateChecker uses
 * it on a child process's output and error streams so the child does not block on a full pipe.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;

final class StreamDrainer implements Runnable
{
    private final InputStream stream;

    private StreamDrainer(final InputStream stream)
    {
        this.stream = stream;
    }


    @Override
    public final void run()
    {
        final byte[] array = new byte[1 << 8];
        int read;
        try
        {
            // Reads 256-byte chunks until read returns -1 or zero; an IOException is logged and
            // ends the thread.
            while ((read = this.stream.read(array)) > 0)
            {
                // nothing
            }
        }
        catch (final IOException ioException)
        {
            Debug.error(ioException);
            return;
        }
    }

    static void drain(InputStream outputStream)
{
        new Thread(new StreamDrainer(outputStream)).start();
    }
}
