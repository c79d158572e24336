package de.torrino.dxf.applet;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

/**
 * A component listener that sets a fixed divider
 * location in a split pane when first displayed.
 *
 */
final class FixedDividerListener extends ComponentAdapter {
	private JSplitPane splitPane;
	private int dividerLocation;

	FixedDividerListener(XmlLayoutHandler window, JSplitPane splitPane, int dividerLocation) {
		this.splitPane = splitPane;
		this.dividerLocation = dividerLocation;
	}

	/**
	 * Invoked when the component has been made visible.
	 */
	@Override
	public final void componentShown(ComponentEvent e) {
		// The location is in pixels, taken from the left or top edge.
		splitPane.setDividerLocation(dividerLocation);
	}

	/**
	 * Invoked when the component's size changes.
	 */
	@Override
	public final void componentResized(ComponentEvent e) {
		// Set once more on the first resize, after which this listener removes itself from the
		// split pane and stops acting.
		componentShown(e);
		splitPane.removeComponentListener(this);
	}
}
