package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends InputStream
{
	private final InputStream in;

	private long count;

	/**
	 * Holds -1 until mark is called.
	 */
	private long bytesMarked = -1L;

	public CountingInputStream(InputStream in)
	{
		this(in, 0L);
	}

	private CountingInputStream(InputStream in, long start)
	{
		this.in = in;
		this.count = 0L;
	}
	
	public final long getCount()
	{
		return this.count;
	}

	public final int read() throws IOException
	{
		int b;
		// End of stream (-1) leaves the count unchanged.
		if((b = in.read()) >= 0)
		{
			++this.count;
		}

		return b;
	}

	public final int read(byte[] buffer) throws IOException
	{
		int read;
		// Only positive results are counted, so -1 at end and zero-length reads add nothing.
		if((read = this.in.read(buffer)) > 0)
		{
			this.count += read;
		}

		return read;
	}

	public final int read(byte[] buffer, int offset, int len) throws IOException
	{
		if((len = this.in.read(buffer, offset, len)) > 0)
		{
			this.count += len;
		}

		return len;
	}

	public final long skip(long toSkip) throws IOException
	{
		long skipped;
		// Negative skip results are never subtracted.
		if((skipped = this.in.skip(toSkip)) > 0L)
		{
			this.count += skipped;
		}

		return skipped;
	}

	public final int available() throws IOException
	{
		return this.in.available();
	}

	public final void close() throws IOException
	{
		this.in.close();
	}

	public final synchronized void mark(int readLimit)
	{
		this.in.mark(readLimit);
		// Saves the count so reset can restore it with the stream position.
		this.bytesMarked = this.count;
	}

	public final synchronized void reset() throws IOException
	{
		this.in.reset();
		// Rewinds the count too, e.g. mark at 10, read 5, reset gives 10 again.
		this.count = this.bytesMarked;
	}

	public final boolean markSupported()
	{
		return this.in.markSupported();
	}
}
