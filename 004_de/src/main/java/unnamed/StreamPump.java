/*
 * Copies an input stream to a PrintStream on a new thread, as JvmRelauncher does with the
 * relaunched process's output and error streams; the constructor is private, so startPumping is
 * the only way to create one.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Copies an input stream to a print stream on its own thread.
 */
final class StreamPump implements Runnable {
    private final PrintStream output;
    private final InputStream input;

    private StreamPump(PrintStream output, InputStream input) {
        this.output = output;
        this.input = input;
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[256];
        int bufferLength;
        try {
            // Loops until read returns -1 at end of stream, writing each chunk of at most 256
            // bytes.
            while ((bufferLength = input.read(buffer)) > 0) {
                output.write(buffer, 0, bufferLength);
            }
        } catch (IOException e) {
            Debug.error(e);
            return;
        }

    }

    static void startPumping(PrintStream output, InputStream input) {
        new Thread(new StreamPump(output, input)).start();
    }
}
