package de.torrino.dxf.applet;

import unnamed.ViewPanel;

/**
 * Receives a view panel for processing.
 *
 */
interface EntityConsumer {
	/**
	 * Each implementation decides which panel types it acts on and may ignore the rest.
	 */
	void accept(ViewPanel panel);
}
