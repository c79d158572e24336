package de.torrino.dxf.view.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** List Cell Renderer for Drawing Objects */
final class ItemCellRenderer extends DefaultListCellRenderer {

    /**
     * The pane argument is not stored.
     */
    ItemCellRenderer(CategoryTabbedPane pane) {
    }
      
  /**
     * Returns the list cell renderer component.
     *
     * @param list         the list.
     * @param value        the value returned by list.getModel().getElementAt(index).
     * @param index        the cells index.
     * @param isSelected   true is the specified cell is selected.
     * @param cellHasFocus true if the specified cell has focus.
     * @return             the list cell renderer component.
     */
    @Override
    public final Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The superclass call sets colors, font and border from the selection and focus state.
        // Icon and text are then replaced with the wrapper's values. The same component is
        // returned for every cell, and each value must be an IconWrapper.
        DefaultListCellRenderer renderer = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        IconWrapper wrapper = (IconWrapper) value;
        renderer.setIcon(wrapper.getIcon());
        renderer.setText(wrapper.getName());
        return renderer;
    }        
}
