/*
 * Places a split pane's divider at a percentage of its size when the pane is shown or first
 * resized, then removes itself.
 */
package de.torrino.dxf.applet;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

final class ProportionalDividerListener extends ComponentAdapter {
    private JSplitPane splitPane;
    private double dividerPercent;

    ProportionalDividerListener(XmlLayoutHandler handler, JSplitPane splitPane, double dividerPercent)
    {
        super();
        this.splitPane = splitPane;
        this.dividerPercent = dividerPercent;
    }

    @Override
    public final void componentShown(final ComponentEvent e)
    {
        // The percentage becomes the 0.0 to 1.0 proportion that JSplitPane expects, so 30 becomes
        // 0.3. Values outside that range throw, and the proportional setter has no effect until
        // the pane is on screen with a size.
        splitPane.setDividerLocation(dividerPercent / 100);
    }

    @Override
    public final void componentResized(final ComponentEvent e)
    {
        componentShown(e);
        splitPane.removeComponentListener(this);
    }
}
