/*
 * Holds one toolbar component with its preferred size and its x position in a wrapped row; the
 * copy constructor keeps the size and separator flag but places the entry at a new x.
 */
package de.torrino.dxf.view.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JToolBar;

final class ToolBarEntry
{
	final Component component;
	final Dimension size;
	final int x;
	final boolean separator;

	ToolBarEntry(Component component, Dimension size, int x)
	{
		this.component = component;
		this.size = size;
		this.x = x;
		this.separator = component instanceof JToolBar.Separator;
	}

	ToolBarEntry(ToolBarEntry e, int x)
	{
		this.component = e.component;
		this.size = e.size;
		this.x = x;
		this.separator = e.separator;
	}
}
