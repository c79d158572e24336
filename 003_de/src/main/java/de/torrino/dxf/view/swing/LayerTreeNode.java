/*
 * Common contract for layer tree entries: two tri-state flags read as Boolean and set as boolean,
 * a label, an icon, container and expansion flags, a row panel and a layer.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;

import javax.swing.Icon;

public interface LayerTreeNode {
    public Boolean getFirstState();

    public void setFirstState(boolean y);

    public Boolean getSecondState();

    public void setSecondState(boolean y);

    public String getLabel();

    public Icon getIcon();

    public boolean isContainer();

    public boolean isExpanded();

    public void setExpanded(boolean b);

    public LayerNodePanel getPanel();

    public LayerState getLayer();
}
