package de.torrino.dxf.view.swing.combined;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Greys out the rows of entity types that the viewer does not support, which StatsPanel marks by
 * appending the marker text to their names.
 */
final class UnsupportedEntityRenderer extends DefaultTableCellRenderer
{
    private final String marker;

    UnsupportedEntityRenderer(StatsPanel panel, String marker)
    {
        this.marker = marker;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                         boolean hasFocus, int row, int column)
    {
        final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        final Object name = table.getValueAt(row, 0);
        if (!isSelected)
        {
            c.setForeground(name instanceof String && ((String) name).endsWith(marker) ? Color.gray : table.getForeground());
        }
        return c;
    }
}
