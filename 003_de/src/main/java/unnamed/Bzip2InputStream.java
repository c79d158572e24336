package unnamed;

import de.torrino.util.debug.Debug;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Convenience class for reading bzip2-compressed files. Uses the class
 * {@code org.apache.tools.bzip2.CBZip2InputStream}, if found in the classpath.
 */
public final class Bzip2InputStream extends InputStream {
    private final InputStream wrapped;

    private static Class bzip2Class;

    
    static {
        // Catching Throwable keeps a missing class or a linkage error from breaking class loading;
        // the stream then reports it on construction.
        try {
            // try to find the bzip2 decoder class
            bzip2Class = Class.forName("org.apache.tools.bzip2.CBZip2InputStream");
        } catch (Throwable t) {
            bzip2Class = null;
        }
    }


    public Bzip2InputStream(InputStream wrap) throws IOException {
        // make sure that we have the Class available
        if (bzip2Class == null) {
            throw new IOException("Jakarta bzip2 classes not available!");
        }

        // now check that we really got a bzip2 file here
        final int r0 = wrap.read();
        // These two signature bytes are consumed from the raw stream, so the decoder starts after
        // them.
        final int r1 = wrap.read();

        if (r0 != 0x42 || r1 != 0x5a) {
            throw new IOException("Not in bzip2 format!");
        }

        final BufferedInputStream myBuf = new BufferedInputStream(wrap);

        // The next two bytes are only peeked: reset hands them back so the decoder still reads
        // them. The second must be an ASCII digit.
        myBuf.mark(2);
        final int r2 = myBuf.read();
        final int r3 = myBuf.read();

        if (r2 != 0x68 || r3 < 0x30 || r3 > 0x39) {
            throw new IOException("Not in bzip2 format!");
        }

        myBuf.reset();

        // now we know we have something sensible here, so just start an
        // instance of the decoder class and set it as our delegate
        try {
            final Constructor cons = bzip2Class.getConstructor(InputStream.class);
            wrapped = (InputStream)cons.newInstance(new Object[]{myBuf});
        } catch (Exception e) {
            Debug.error(e);
            // If the constructor itself cannot be reached, every later construction fails at once
            // with the "not available" message.
            if (!(e instanceof InvocationTargetException)) {
                bzip2Class = null;
            }

            throw new IOException("Problems accessing constructor!\n" + e);
        }
    }


    /**
     * Only the single-byte read is overridden, so array reads go through InputStream's
     * byte-by-byte loop.
     */
    public int read() throws IOException {
        return wrapped.read();
    }

    public void close() throws IOException {
        wrapped.close();
    }
}
