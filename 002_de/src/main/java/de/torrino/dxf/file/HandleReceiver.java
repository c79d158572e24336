package de.torrino.dxf.file;

/**
 * The interface for consumers of a {@link DxfHandle}.
 * 
  */
public interface HandleReceiver extends unnamed.EntityConsumer {

	/**
	 * Consumes a {@link DxfHandle}.
	 * 
	 * @param handle
	 *            the target handle
	 */
	void consume(DxfHandle handle);
}
