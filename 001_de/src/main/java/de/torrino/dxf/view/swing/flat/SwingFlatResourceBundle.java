/*
 * Provides the Swing labels for the 2D view's zoom and history controls as a fixed list of key and
 * text pairs.
 */
package de.torrino.dxf.view.swing.flat;

import java.util.ListResourceBundle;

/**
 * SWING Resources für de.torrino.dxf.view.swing.flat
 *
 */
public class SwingFlatResourceBundle extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		// Returns the shared array itself, not a copy.
		return resourceEntries;
	}

	private static Object[][] resourceEntries = {
		{ "lbZoom-NAME", "ZOOM" },
		{ "lbZoomOut-NAME", "-" },
		{ "lbZoomIn-NAME", "+" },
		{ "lbHistoryReset-NAME", "|<<" },
		{ "lbHistoryPrev-NAME", "<" },
		{ "lbHistoryNext-NAME", ">" },
	};



}
