/*
 * Places a split pane's divider at a fixed fraction of the pane's size on the first resize that
 * gives the pane more than 32 pixels along the split axis. The position is clamped to the pane's
 * allowed divider range before it is set.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

final class SplitDividerResizeListener extends ComponentAdapter {
    private double ratio;

    private LocalizedSplitPane splitPane;

    SplitDividerResizeListener(LocalizedSplitPane pane, double ratio) {
        super();
        this.splitPane = pane;
        this.ratio = ratio;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        JSplitPane pane = splitPane;
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, whose divider moves along the width. Any
        // other orientation uses the height.
        int size = pane.getOrientation() == 1 ? pane.getWidth() : pane.getHeight();
        // place the divider once the pane has a usable size, then stop listening
        if (size > 32) {
            // For example, ratio 0.3 and a width of 500 give 150, which is then clamped between
            // the minimum and maximum divider locations.
            int location = (int) (ratio * size);
            location = Math.min(splitPane.getMaximumDividerLocation(), Math.max(splitPane.getMinimumDividerLocation(), location));
            splitPane.setDividerLocation(location);

            e.getComponent().removeComponentListener(this);
        }
    }
}
