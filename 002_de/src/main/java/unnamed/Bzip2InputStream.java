package unnamed;

import de.torrino.util.debug.Debug;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * An InputStream that checks the bzip2 header and passes decompression to a reflectively loaded
 * CBZip2InputStream.
 */
public final class Bzip2InputStream extends InputStream {
	/**
	 * The delegate stream doing the actual decompression.
	 */
	private final InputStream source;

	/**
	 * The Class for the delegate Bzip2 implementation.
	 */
	private static Class CBZIP2_CLASS;

	static {
		// Loaded by name, so this class still loads without the bzip2 library. Any failure leaves
		// CBZIP2_CLASS null.
		try {
			CBZIP2_CLASS = Class.forName("org.apache.tools.bzip2.CBZip2InputStream");
		} catch (final Throwable t) {
			// catch class format definition exception as well
			CBZIP2_CLASS = null;
		}
	}

	/**
	 * Creates a new Bzip2-aware InputStream.
	 *
	 * @param is the underlying InputStream; must not be null.
	 * @throws IOException if <code>is</code> does not contain
	 *                     BZip2-compressed data or if the external class using the
	 *                     Apache Jakarta implementation of Bzip2 is not available.
	 */
	public Bzip2InputStream(final InputStream is)
			throws IOException {
		{
			if (CBZIP2_CLASS == null) {
				throw new IOException("Jakarta bzip2 classes not available!");
			}

			// The 'B' 'Z' signature is read from is and not replayed. The delegate therefore sees
			// the stream starting at 'h'.
			final int i1 = is.read();
			final int i2 = is.read();
			if (i1 != 0x42 || i2 != 0x5A) {
				throw new IOException("Not in bzip2 format!");
			}
		}
		{
			final BufferedInputStream bis = new BufferedInputStream(is);
			// Mark and reset mean the 'h' and the block-size digit are checked but still reach the
			// delegate.
			bis.mark(2);

			final int i3 = bis.read();
			final int i4 = bis.read();

			if (i3 != 'h' || (i4 < '0' || i4 > '9')) {
				throw new IOException("Not in bzip2 format!");
			}
			bis.reset();
			try {
				final Constructor cons = CBZIP2_CLASS.getConstructor(new Class[]{InputStream.class});
				this.source = (InputStream) cons.newInstance(new Object[]{bis});
			} catch (final Exception ex) {
				Debug.error(ex);
				// If the constructor itself cannot be reached, the class is cleared, so later
				// constructions fail at once with the not-available message.
				if (!(ex instanceof InvocationTargetException)) {
					CBZIP2_CLASS = null;
				}
				throw new IOException("Problems accessing constructor!\n" + ex);
			}
		}
	}

	@Override
	public int read() throws IOException {
		return source.read();
	}

	@Override
	public void close() throws IOException {
		source.close();
	}
}
