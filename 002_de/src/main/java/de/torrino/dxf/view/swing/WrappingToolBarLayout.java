package de.torrino.dxf.view.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JToolBar;

/**
 * Layout manager for wrapping toolbars.
 */
final class WrappingToolBarLayout implements LayoutManager {

  /**
   * The layout is bound to this toolbar. Most methods ignore the target argument and measure this
   * toolbar instead.
   */
  private final JToolBar toolBar;

  /**
   * Class constructor.
   * @param toolBar toolbar for this layout manager.
   */
  WrappingToolBarLayout(JToolBar toolBar) {
    this.toolBar = toolBar;
  }

  /**
   * Does nothing.
   * @param s ignored.
   * @param c not used.
   */
  @Override
  public final void addLayoutComponent(String s, Component c) {
  }

  /**
   * Does nothing.
   * @param c not used.
   */
  @Override
  public final void removeLayoutComponent(Component c) {
  }

  /**
   * Returns the preferred size dimension.
   * @param target container requesting the layout.
   * @return layout size dimension.
   */
  @Override
  public final Dimension preferredLayoutSize(Container target) {
    // The result depends on the current width. At zero width it is one row; otherwise it is the
    // height of the wrapped rows.
    return layoutRows(false);
  }

  /**
   * Returns the minimum size dimension.
   * @param target container requesting the layout.
   * @return layout minimum size dimension.
   */
  @Override
  public final Dimension minimumLayoutSize(Container target) {
    // The minimum is the widest and the tallest single visible item plus insets, so wrapping can
    // go down to one item per row.
    Dimension dim = new Dimension();
    synchronized (target.getTreeLock()) {
      for(Component m : target.getComponents()) {
        if (m.isVisible()) {
          Dimension d = m.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);
          dim.height = Math.max(dim.height, d.height);
        }
      }
    }
    
    Insets insets = target.getInsets();
    dim.width += insets.left + insets.right;
    dim.height += insets.top + insets.bottom;
    
    return dim;
  }

  private Dimension preferredSingleRowSize() {
    Dimension dim = new Dimension();
    synchronized (toolBar.getTreeLock()) {
      for(Component m : toolBar.getComponents()) {
        if (m.isVisible()) {
          Dimension d = m.getPreferredSize();
          // A 2-pixel gap goes between visible items but not before the first. For example, widths
          // 20 and 30 give 52 plus insets.
          if (dim.width > 0) dim.width += 2;
          dim.width += d.width;
          dim.height = Math.max(dim.height, d.height);
        }
      }
    }
    
    Insets insets = toolBar.getInsets();
    dim.width += insets.left + insets.right;
    dim.height += insets.top + insets.bottom;
    
    return dim;
  }

  /**
   * Layouts the tool bar contents.
   * @param target container to layout.
   */
  @Override
  public final void layoutContainer(Container target) {
    layoutRows(true);
  }

  private Dimension layoutRows(boolean doLayout) {
    synchronized (toolBar.getTreeLock()) {
      final int targetWidth = toolBar.getWidth();

      // do not layout when width is zero yet
      if (targetWidth == 0) {
        return preferredSingleRowSize();
      }

      Dimension dim = new Dimension();
      Insets ins = toolBar.getInsets();
      int xOffset = ins.left;
      int yOffset = ins.top;
      int availWidth = targetWidth - xOffset - ins.right;
      Dimension maxRowSize = new Dimension();
      List rowItems = new LinkedList();

      for (Component m : toolBar.getComponents()) {
        if (! m.isVisible()) continue;
        // Every item after the first in a row is preceded by a 2-pixel gap, both in the x position
        // and in the row width.
        if (! rowItems.isEmpty()) {
          xOffset += 2;
          maxRowSize.width += 2;
        }
        final Dimension d = m.getPreferredSize();

        // The first item of a row is never wrapped, even if it is wider than availWidth.
        if (maxRowSize.width == 0) {
          // first item in the row
        }
        else if (maxRowSize.width + d.width > availWidth) {
          // wrap!

          // if the new item is a separator, make it part of the current row
          if (m instanceof JToolBar.Separator) {
            // The separator stays at the end of the current row, so no row starts with a
            // separator.
            rowItems.add(new ComponentSlot(m, d, xOffset));
            m = null; // do not put into the new row
          }

          // find the last separator in the current row
          int lastSep = -1;
          int i = 0;
          for (ComponentSlot cs : (List<ComponentSlot>)rowItems) {
            if (cs.separator) lastSep = i;
            ++i;
          }

          // search for a comfortable split position
          int splitPos;

          // The preferred split is right after the last separator, which moves the items following
          // it. A separator at index 0 is ignored. Without a usable separator only the last item
          // moves.
          if (lastSep > 0) {
            splitPos = lastSep + 1;
          } else {
            splitPos = rowItems.size() - 1;
          }

          // At least one item always stays in the current row.
          if (splitPos == 0) splitPos = 1;

          // create the next row
          List nextRowItems = new LinkedList();

          Dimension nextRowSize = new Dimension();
          // When splitPos equals the size, nothing moves: the new item alone starts the next row.
          // The row width excludes a trailing separator and its gap.
          if (splitPos == rowItems.size()) {
            final ComponentSlot last = (ComponentSlot)rowItems.get(splitPos - 1);

            if (last.separator) {
              dim.width = Math.max(dim.width, last.x - 2 - ins.left);
            }
            else {
              dim.width = Math.max(dim.width, last.x + last.size.width - ins.left);
            }
            if (dim.height > 0) dim.height += 2;
            dim.height += maxRowSize.height;

            xOffset = ins.left;
          }
          else {
            // Items from splitPos onward are moved to the next row and given new x positions
            // starting at the left inset. The current row's height is recomputed from the items
            // that remain.
            xOffset = ins.left;
            maxRowSize.height = 0;
            ComponentSlot last = null;
            int cindex = 0;
            for (ListIterator it = rowItems.listIterator(); it.hasNext(); ) {
              final ComponentSlot cs = (ComponentSlot)it.next();
              if (cindex < splitPos) {
                maxRowSize.height = Math.max(maxRowSize.height, cs.size.height);
              }
              else {
                it.remove();
                if (cindex == splitPos) {
                  if (last.separator) {
                    dim.width = Math.max(dim.width, last.x - 2 - ins.left);
                  }
                  else {
                    dim.width = Math.max(dim.width, last.x + last.size.width - ins.left);
                  }
                  if (dim.height > 0) dim.height += 2;
                  dim.height += maxRowSize.height;

                  xOffset = ins.left;
                }
                else {
                  // gap between items
                  xOffset += 2;
                  nextRowSize.width += 2;
                }
                nextRowItems.add(new ComponentSlot(cs, xOffset));
                xOffset += cs.size.width;
                nextRowSize.width += cs.size.width;
                nextRowSize.height = Math.max(nextRowSize.height, cs.size.height);
              }
              last = cs;
              ++cindex;
            }
          }

          // move contents to correct position and/or size
          if (doLayout) {
            final int maxHeight = maxRowSize.height;
            for (ComponentSlot cs : (List<ComponentSlot>)rowItems) {
              cs.component.setSize(cs.size);
              // Each item is centered vertically in its row. For example, an item 16 high in a row
              // 24 high is placed 4 below the row top.
              cs.component.setLocation(cs.x, yOffset + (maxHeight - cs.size.height) / 2);
            }
          }
          // Rows are separated by 2 pixels.
          yOffset += 2 + maxRowSize.height;  // gap between rows

          // start a new row
          rowItems = nextRowItems;
          maxRowSize = nextRowSize;
          // When moved items already fill part of the new row, the incoming item gets the usual
          // 2-pixel gap.
          if (! rowItems.isEmpty()) {
            xOffset += 2;
            maxRowSize.width += 2;
          }
        }

        // m is null when a wrapping separator was already placed at the end of the previous row.
        if (m != null) {
          rowItems.add(new ComponentSlot(m, d, xOffset));
          maxRowSize.width += d.width;
          xOffset += d.width;
          maxRowSize.height = Math.max(maxRowSize.height, d.height);
        }
      }
      
      // move contents to correct position and/or size
      if (doLayout) {
        // The last row is never closed inside the loop, so it is positioned here.
        final int maxHeight = maxRowSize.height;
        for (ComponentSlot cs : (List<ComponentSlot>)rowItems) {
          cs.component.setSize(cs.size);
          cs.component.setLocation(cs.x, yOffset + (maxHeight - cs.size.height) / 2);
        }
      }
      // The total width is the widest row and the height is all rows plus the gaps between them.
      // Insets are added once at the end.
      dim.width = Math.max(maxRowSize.width, dim.width);
      if (dim.height > 0) dim.height += 2;
      dim.height += maxRowSize.height;

      dim.width += ins.right + ins.left;
      dim.height += ins.top + ins.bottom;

      return dim;
    }
  }
}
