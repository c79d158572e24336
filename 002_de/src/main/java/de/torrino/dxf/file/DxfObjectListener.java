package de.torrino.dxf.file;

/**
 * Listener for image load events.
 */
public interface DxfObjectListener
{
	/**
	 * Event handler for object load events.
	 *
	 * @param event the corresponding event
	 */
	public void onLoaded(ImageDefEvent event);
}
