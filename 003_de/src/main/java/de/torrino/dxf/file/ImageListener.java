package de.torrino.dxf.file;

/**
 * Interface for image load listeners
 */
public interface ImageListener {

	/**
	 * Receives the external image that a load concerns.
	 */
	public void onLoad(ExternalImage image);
}
