/*
 * Forwards every write to the wrapped stream and keeps a running total of the bytes written.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream
{
	private final OutputStream out;

	private long count = 0L;

	public CountingOutputStream(OutputStream out)
	{
		this.out = out;
	}
	
	public final long getCount()
	{
		return this.count;
	}

	public final void write(int b) throws IOException
	{
		this.out.write(b);
		// The count changes only after the wrapped write returns, so a write that fails adds
		// nothing.
		++this.count;
	}

	public final void close() throws IOException
	{
		this.out.close();
	}

	public final void flush() throws IOException
	{
		this.out.flush();
	}

	public final void write(byte[] buffer) throws IOException
	{
		this.out.write(buffer);
		this.count += buffer.length;
	}

	public final void write(byte[] buffer, int offset, int length) throws IOException
	{
		this.out.write(buffer, offset, length);
		// Adds length, not the size of the whole buffer.
		this.count += length;
	}
}
