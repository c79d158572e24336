/*
 * Sets scroll increments on the TaskPanel's scroll pane whenever the panel is shown or resized, so
 * the steps follow the current content size and font.
 */
package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Update increments for TaskPanel scroll pane.
 */
final class ScrollIncrementAdapter
    extends ComponentAdapter
{
  private JScrollPane scrollPane;
  private TaskPanel panel;


  ScrollIncrementAdapter(final TaskPanel panel,
                         final JScrollPane scrollPane)
  {
    super();

    this.panel = panel;
    this.scrollPane = scrollPane;
  }


  @Override
  public final void componentShown(ComponentEvent e)
  {
    JScrollPane pane = scrollPane;
    TaskPanel panel = this.panel;

    Dimension viewSize = pane.getViewport().getViewSize();

    JScrollBar vertBar = pane.getVerticalScrollBar();
    // One arrow click scrolls by the font size, e.g. 12 pixels for a 12-point font.
    vertBar.setUnitIncrement(panel.getFont().getSize());
    // Block steps are half of a view dimension: a view of 800 by 400 gives 200 here and 400 for
    // the horizontal bar.
    vertBar.setBlockIncrement(viewSize.height / 2);

    JScrollBar horizBar = pane.getHorizontalScrollBar();
    // Horizontal arrow steps are a fixed 16 pixels, independent of the font.
    horizBar.setUnitIncrement(16);
    horizBar.setBlockIncrement(viewSize.width / 2);
  }


  @Override
  public final void componentResized(ComponentEvent e)
  {
    // Same computation as componentShown; the view size is the content's full size, so block steps
    // grow with the content, and odd sizes round down, e.g. 401 gives 200.
    JScrollPane pane = scrollPane;
    TaskPanel panel = this.panel;

    Dimension viewSize = pane.getViewport().getViewSize();

    JScrollBar vertBar = pane.getVerticalScrollBar();
    vertBar.setUnitIncrement(panel.getFont().getSize());
    vertBar.setBlockIncrement(viewSize.height / 2);

    JScrollBar horizBar = pane.getHorizontalScrollBar();
    horizBar.setUnitIncrement(16);
    horizBar.setBlockIncrement(viewSize.width / 2);
  }
}
