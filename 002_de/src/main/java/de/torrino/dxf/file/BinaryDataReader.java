package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

/**
 * A reader of binary data
 */
public abstract class BinaryDataReader implements Runnable {
	// The object the data belongs to
	private final Object source;

	private byte[] buffer;

	/**
	 * Bytes received so far. -1 marks that extra data arrived after completion.
	 */
	private int position;

	/**
	 * Adds data to the reader. Applied to the internal buffer.
	 * Wraps up once it is full (the usual case)
	 *
	 * @return <code>true</code> if the data was accepted and
	 * <code>false</code> otherwise
	 */
	public boolean accept (byte[] data) {
		if (buffer != null) {
			// A chunk must fit into the remaining space. A chunk that overruns drops the buffer
			// and is rejected.
			if (position+data.length <= buffer.length) {
				System.arraycopy(data, 0, buffer, position, data.length);
				position += data.length;
				// Exactly filling the buffer calls onComplete once. The buffer is then cleared, so
				// later data is refused.
				if (position == buffer.length) {
					onComplete(source, buffer);
					buffer = null;
				}
				return true;
			}
			Debug.error("Internal error: mismatched bytes for binary data reader in %0!", source);
			buffer = null;
		}
		else if (position > 0) {
			Debug.warning("More binary data in %0", source);
			position = -1;
		}

		return false;
	}

	protected BinaryDataReader (Object source, int length) {
		this.source = source;
		buffer = new byte[length];
	}

	/**
	 * Called when reading has finished to wrap up.
	 * Reports an error if not all expected data was received.
	 */
	@Override
	public void run() {
		// A buffer still present here means fewer bytes than expected arrived.
		if (buffer != null) {
			Debug.error("Internal error: not enough bytes for binary data reader in %0", source);
		}
	}

	/**
	 * Called when the buffer is full
	 *
	 * @param b the buffer
	 */
	protected abstract void onComplete (Object source, byte[] b);
}
