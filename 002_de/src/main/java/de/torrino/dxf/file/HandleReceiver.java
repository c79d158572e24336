package de.torrino.dxf.file;

/**
 * The interface for consumers of a {@link Handle}.
 * 
  */
public interface HandleReceiver {

	/**
	 * Consumes a {@link Handle}.
	 * 
	 * @param handle
	 *            the target handle
	 */
	void accept(Handle handle);
}
