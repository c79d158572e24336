package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.AcadColor;

/**
 * The cell renderer for the pick result tables.
 *
 */
final class PickResultCellRenderer extends DefaultTableCellRenderer {
    private PickResultPanel panel;

    /**
     * Constructs a new cell renderer.
     */
    PickResultCellRenderer(PickResultPanel panel) {
        super();
        this.panel = panel;
    }

    /**
     * Constructs for the specified cell an appropriate rendering component.
     *
     * @param table    the current table
     * @param value    the object represented by the cell
     * @param selected <code>true</code>, iff the cell is selected
     * @param hasFocus <code>true</code>, iff the cell is focused
     * @param row      the row in the table
     * @param column   the column in the table
     * @return the rendering component
     * @see DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        // highlight entries that contain complex information
        final DefaultTableCellRenderer def = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        // Value-column cells (column 2) are highlighted when their row carries nested properties,
        // which selecting that row shows in the bottom table.
        boolean highlight = ((column == 2) && ((PickResultTableModel) table.getModel()).getRow(row).getPropertyContributor() != null);

        if (value instanceof Icon) {
            def.setIcon((Icon) value);
            def.setText("");
        } else if (value instanceof Color) {
            // A plain color shows only its swatch. A Color2 value shows a swatch taken from the
            // panel's current palette plus its text.
            def.setIcon(AcadColor.createIcon((Color) value, true));
            def.setText("");
        } else if (value instanceof Color2) {
            Color2 entity = (Color2) value;
            def.setIcon(AcadColor.iconForAciColor(entity, panel.palette, true));
            def.setText(entity.toString());
        } else {
            // Same threshold the mouse listener uses to open the text dialog: more than 50
            // characters or any line break. For example, 51 characters highlights but 50 does not.
            // Keep both thresholds equal.
            if (column == 2 && value instanceof String) {
                String s = value.toString();
                if (s.length() > 50 || s.indexOf('\n') >= 0) {
                    highlight = true;
                }
            }
            // The renderer component is reused, so an icon left over from the previous cell must
            // be cleared.
            def.setIcon(null);
        }

        if (highlight) {
            def.setForeground(PickResultPanel.highlightColor);
        } else {
            // The foreground must be set on every call because the reused component keeps the last
            // color.
            def.setForeground(table.getForeground());
        }
        return def;
    }
}
