/*
 * Common contract of the layer tree's folder and layer nodes: a Boolean check state, toggling,
 * label, icon and expansion.
 */
package de.torrino.dxf.view.swing;

import javax.swing.Icon;

interface Checkable
{
	Boolean getState();
	void setChecked(boolean checked);
	void toggle();
	String getLabel();
	Icon getIcon();
	boolean isContainer();
	boolean isSelectable();
	void setExpanded(boolean expanded);
}
