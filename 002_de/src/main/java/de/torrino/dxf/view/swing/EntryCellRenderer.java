package de.torrino.dxf.view.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class EntryCellRenderer extends DefaultListCellRenderer
{

    EntryCellRenderer(CategoryTabbedPane owner) {
    }

    /**
     * Keeps the default renderer's selection colors, then replaces icon and text with the item's
     * own; every value must be an IconWrapper.
     */
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        DefaultListCellRenderer result = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        IconWrapper entry = (IconWrapper) value;
        result.setIcon(entry.getIcon());
        result.setText(entry.getName());
        return result;
    }    
}
