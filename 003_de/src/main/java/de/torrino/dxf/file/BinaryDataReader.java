/*
 * Collects a fixed number of bytes, given as maxBytes, from successive appendBytes calls and hands
 * the full buffer to the subclass's onComplete exactly once. For example, with maxBytes 8,
 * appending 5 bytes and then 3 bytes triggers onComplete on the second call. After that the buffer
 * is null, and later calls return false. Calling run afterwards reports an error if the buffer was
 * never filled.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

public abstract class BinaryDataReader implements Runnable
{
	protected BinaryDataReader(final Object owner, final int maxBytes)
	{
		this.owner = owner;
		this.buffer = new byte[maxBytes];
	}


	protected abstract void onComplete(final Object owner, final byte[] buffer);

	public boolean appendBytes(final byte[] bytes)
	{
		boolean result = false;

		if (this.buffer != null)
		{
			// If a chunk would overflow the buffer, the buffer is dropped instead of being
			// truncated, and the call returns false.
			if (this.filled + bytes.length > this.buffer.length)
			{
				Debug.error("Internal error: mismatched bytes for binary data reader in %0!", this.owner);
				this.buffer = null;
			}
			else
			{
				System.arraycopy(bytes, 0, this.buffer, this.filled, bytes.length);
				this.filled += bytes.length;

				if (this.filled == this.buffer.length)
				{
					onComplete(this.owner, this.buffer);
					this.buffer = null;
				}
				result = true;
			}
		}
		else if (this.filled > 0)
		{
			Debug.warning("More binary data in %0", this.owner);
			// Setting filled to -1 means the extra-data warning is logged only once; later calls
			// return false silently.
			this.filled = -1;
		}

		return (result);
	}


	@Override
	public void run()
	{
		// A buffer still present means not all expected bytes have arrived.
		if (this.buffer != null)
			Debug.error("Internal error: not enough bytes for binary data reader in %0", this.owner);
	}


	private final Object owner;
	private byte[] buffer;
	private int filled;
}
