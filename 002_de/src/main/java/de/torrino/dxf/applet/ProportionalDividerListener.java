package de.torrino.dxf.applet;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

/**
 * A component listener that sets the proportional split
 * factor (given in percent) in a split pane when first displayed.
 *
 */
final class ProportionalDividerListener extends ComponentAdapter {
	private JSplitPane splitPane;
	private double dividerRatio;

	ProportionalDividerListener(ViewerWindow window, JSplitPane splitPane, double dividerRatio) {
		this.splitPane = splitPane;
		this.dividerRatio = dividerRatio;
	}

	/**
	 * Invoked when the component has been made visible.
	 */
	@Override
	public final void componentShown(ComponentEvent e) {
		// The ratio is given in percent, while JSplitPane expects a fraction from 0.0 to 1.0, so
		// 30 becomes 0.3.
		splitPane.setDividerLocation(dividerRatio / 100);
	}

	/**
	 * Invoked when the component's size changes.
	 */
	@Override
	public final void componentResized(ComponentEvent e) {
		// Applied again on the first resize, when the pane has a real size, because a proportional
		// location needs the pane to be laid out. The listener then removes itself from the split
		// pane.
		componentShown(e);
		splitPane.removeComponentListener(this);
	}
}
