/*
 * Puts a split pane's divider at a fixed pixel position when the pane is shown or first resized.
 * After that first resize it removes itself, so later resizes no longer move the divider.
 */
package de.torrino.dxf.applet;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

final class AbsoluteDividerListener extends ComponentAdapter {
    private JSplitPane splitPane;
    private int dividerLocation;

    AbsoluteDividerListener(XmlLayoutHandler handler, JSplitPane splitPane, int dividerLocation)
    {
        super();
        this.splitPane = splitPane;
        this.dividerLocation = dividerLocation;
    }

    @Override
    public final void componentShown(final ComponentEvent e)
    {
        splitPane.setDividerLocation(dividerLocation);
    }

    @Override
    public final void componentResized(final ComponentEvent e)
    {
        // The position is applied once more on the first resize, and then the listener removes
        // itself, so it acts only one time.
        componentShown(e);
        splitPane.removeComponentListener(this);
    }
}
