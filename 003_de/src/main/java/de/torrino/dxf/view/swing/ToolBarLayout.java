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
* A layout manager that lays out components in a horizontal line,
* wraps it if the width is less the minimum width needed for a line,
* then creates new lines as often as it is neccessary to get the
* whole stuff into the container.
*/

final class ToolBarLayout implements LayoutManager
{
	private final JToolBar toolBar;

	ToolBarLayout(JToolBar toolBar)
	{
		this.toolBar = toolBar;
	}

// Implementation of LayoutManager

	@Override
	public final void addLayoutComponent(String name, Component component)
	{
	}

	@Override
	public final void removeLayoutComponent(Component component)
	{
	}

	/**
	* Return the preferred <strong>size</strong> for the current width
	* of the tool bar.
	*/
	@Override
	public final Dimension preferredLayoutSize(Container root)
	{
		// The size follows the tool bar's current width, not the passed container, and nothing is
		// moved here.
		return layoutRows(false);
	}

	/**
	* The maximum of the minimum sizes of all comps plus the insets.
	*/
	@Override
	public final Dimension minimumLayoutSize(Container root)
	{
		// Only the widest and tallest single visible component counts, so the bar may shrink until
		// each component sits in its own row.
		Dimension	minDim = new Dimension(0, 0);
		synchronized (root.getTreeLock())
		{
			for (Component comp : root.getComponents())
			{
				if (comp.isVisible())
				{
				 	Dimension	cSize = comp.getMinimumSize();
				 	minDim.width = Math.max(minDim.width, cSize.width);
					minDim.height = Math.max(minDim.height, cSize.height);
				}
			}
		}
		Insets	insets = root.getInsets();
		minDim.width += insets.left + insets.right;
		minDim.height += insets.top + insets.bottom;
		return minDim;
	}

	/**
	 * All visible components in one row with 2 pixel gaps, used while the tool bar has no width
	 * yet.
	 */
	private Dimension computePreferredSize()
	{
		Dimension	prefDim	= new Dimension(0, 0);
		synchronized (toolBar.getTreeLock())
		{
			for (Component comp : toolBar.getComponents())
			{
				if (comp.isVisible())
				{
				 	Dimension	cSize = comp.getPreferredSize();
				 	if (prefDim.width > 0)
				 	{
				 		prefDim.width += 2;
				 	}
				 	prefDim.width += cSize.width;
					prefDim.height = Math.max(prefDim.height, cSize.height);
				}
			}
		}
		Insets	insets = toolBar.getInsets();
		prefDim.width += insets.left + insets.right;
		prefDim.height += insets.top + insets.bottom;
		return prefDim;
	}

	@Override
	public final void layoutContainer(Container root)
	{
		layoutRows(true);
	}

	/**
	 * Flows the visible components into rows of the tool bar's inner width. With actuallySetLayout
	 * false only the needed size is computed and nothing is moved.
	 */
	private Dimension layoutRows(boolean actuallySetLayout)
	{
		synchronized (toolBar.getTreeLock())
		{
			int	rowWidth = toolBar.getWidth();
			if (rowWidth == 0)
			{ // zero width: return the size of all components in a single row instead
				return computePreferredSize();
			}

			Dimension	prefDim = new Dimension(0, 0);
			Insets	insets = toolBar.getInsets();
			int	currentX = insets.left;
			int currentY = insets.top;
			rowWidth -= insets.left + insets.right;
			Dimension	currentRowSize = new Dimension (0, 0); // offset=0,0
			List<ToolBarEntry> preferredRow = new LinkedList<>();
			for (Component comp : toolBar.getComponents())
			{
				if (comp.isVisible())
				{
					if (!preferredRow.isEmpty())
					{
						currentX += 2; // the gap is at least 2px wide
						currentRowSize.width += 2;
					}
					Dimension	cSize = comp.getPreferredSize();
					if (currentRowSize.width == 0)
					{ // allow any initial width here to avoid horizontal scrolling if
						// width is larger than nominal width
					}
					else if (currentRowSize.width + cSize.width > rowWidth)
					{ // too wide;

						// On overflow the row is split after its last separator, or before its
						// last entry if there is none. Example: inner width 100 and three 30 px
						// buttons give width 94; a fourth needs 96+30 > 100, so the rows become
						// [1,2] and [3,4].
						int	separatorIndex = -1;
						if (comp instanceof JToolBar.Separator)
						{
							preferredRow.add (new ToolBarEntry(comp, cSize, currentX));
							comp = null;	// mark that we're using this last separator
											//  not in the new row (we just append it and may
											//  then switch to the next row)
						}

						int	index = 0;
						for (ToolBarEntry e : preferredRow)
						{
							if (e.separator)
							{
								separatorIndex = index;
							}
							++index;
						}

						// A separator at index 0 counts as none. At least one entry always stays,
						// so last is never null below.
						index = separatorIndex>0? separatorIndex+1 : preferredRow.size()-1;
						if (index == 0)
						{
							index = 1;
						}

						List<ToolBarEntry> overflowRow = new LinkedList<>();
						Dimension	overflowRowSize = new Dimension(0, 0);
						// Happens when the row ends with a separator or holds a single entry.
						if (index == preferredRow.size())
						{ /* All entries stay in the current row, the new row starts empty. */
							ToolBarEntry	last = preferredRow.get(index-1);
							if (last.separator)
							{	// if last is a separator, it's invisible!
								// The width ends at the previous entry's right edge, 2 px before
								// the separator.
								prefDim.width = Math.max(prefDim.width, last.x-2-insets.left);
							}
							else
							{
								prefDim.width =
										Math.max(prefDim.width, last.x+last.size.width-insets.left);
							}
							if (prefDim.height > 0)
							{	// space between lines
								prefDim.height += 2;
							}
							prefDim.height += currentRowSize.height;
							currentX = insets.left;
						}
						else
						{
							currentX = insets.left;
							currentRowSize.height = 0;
							// Heights of the entries that stay are gathered before the first moved
							// entry, so the row height is complete when it is added.
							int	overflowIndex = 0;
							ToolBarEntry	last = null;
							ListIterator<ToolBarEntry> rowIterator =
								preferredRow.listIterator();
							while (rowIterator.hasNext())
							{
								ToolBarEntry entry = rowIterator.next();
								if (overflowIndex >= index)
								{
									// Remove it from the current row because it will be put into
									// the overflow row!
									rowIterator.remove();
									if (overflowIndex == index)
									{
										if (last.separator)
										{
											prefDim.width = Math.max(prefDim.width,
												last.x-2-insets.left);
										}
										else
										{
											prefDim.width = Math.max(prefDim.width,
												last.x+last.size.width-insets.left);
										}
										if (prefDim.height > 0)
										{	// space between lines
											prefDim.height += 2;
										}
										prefDim.height += currentRowSize.height;
										currentX = insets.left;
									}
									else
									{ // gap
										currentX += 2;
										overflowRowSize.width += 2;
									}
									// Moved entries get new x positions starting from the left
									// inset.
									overflowRow.add (new ToolBarEntry (entry, currentX));
									currentX += entry.size.width;
									overflowRowSize.width += entry.size.width;
									overflowRowSize.height = Math.max(overflowRowSize.height,
										entry.size.height);
								}
								else
								{
									currentRowSize.height = Math.max(currentRowSize.height,
										entry.size.height);
								}
								last = entry;
								++overflowIndex;
							}
						}
						if (actuallySetLayout)
						{
							for (ToolBarEntry e : preferredRow)
							{
								e.component.setSize(e.size);
								// Centred vertically in the row.
								e.component.setLocation(e.x,
									currentY+(currentRowSize.height-e.size.height)/2);
							}
						}
						currentY += 2 + currentRowSize.height; // always a gap of 2
						preferredRow = overflowRow;
						currentRowSize = overflowRowSize;
						// The new row already holds entries, so the incoming component needs a
						// leading gap.
						if (!preferredRow.isEmpty())
						{
							currentX += 2; // the gap is at least 2px wide
							currentRowSize.width += 2;
						}
					}
					// Null means the separator was already appended to the finished row.
					if (comp != null)
					{
						preferredRow.add (new ToolBarEntry(comp, cSize, currentX));
						currentRowSize.width += cSize.width;
						currentX += cSize.width;
						currentRowSize.height = Math.max(currentRowSize.height, cSize.height);
					}
				}
			}
			// The last row is never placed inside the loop.
			if (actuallySetLayout)
			{
				for (ToolBarEntry e : preferredRow)
				{
					e.component.setSize(e.size);
					e.component.setLocation(e.x,
						currentY+(currentRowSize.height-e.size.height)/2);
				}
			}
			prefDim.width = Math.max(currentRowSize.width, prefDim.width);
			if (prefDim.height > 0)
			{	// space between lines
				prefDim.height += 2;
			}
			prefDim.height += currentRowSize.height;

			// Ok, add the insets:
			prefDim.width += insets.right + insets.left;
			prefDim.height += insets.top + insets.bottom;
			return prefDim;
		}

	}
}
