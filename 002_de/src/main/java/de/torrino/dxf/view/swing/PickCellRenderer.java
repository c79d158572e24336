package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import de.torrino.dxf.file.Color2;
import unnamed.AcadColor;

/**
 * A cell renderer for the pick table cells.
 */
final class PickCellRenderer extends DefaultTableCellRenderer {
    /**
     * Constructor
     * @param owner the owner
     */
    PickCellRenderer(PickResultPanel owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass returns this renderer itself, so icon, text and foreground must be set on
        // every call; otherwise values from the previous cell remain.
        final DefaultTableCellRenderer c1 = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Value cells of rows with a property collector are highlighted, because selecting them
        // shows details.
        boolean herestFg = column == 2 && ((PickResultTableModel)table.getModel()).getRow(row).getPropertyContributor() != null;
        if (value instanceof Icon) {
            final Icon icon = (Icon) value;
            c1.setIcon(icon);
            c1.setText("");
        } else if (value instanceof Color) {
            final Color c2 = (Color) value;
            c1.setIcon(AcadColor.createIcon(c2, true));
            c1.setText("");
        } else if (value instanceof Color2) {
            final Color2 c2 = (Color2) value;
            c1.setIcon(AcadColor.iconForAciColor(c2, owner.palette, true));
            c1.setText(c2.toString());
        } else if (column == 2 && value instanceof String) {
            final String text = value.toString();
            // Long or multi-line strings are highlighted too. The
            // more-than-50-characters-or-newline rule must match LongTextMouseAdapter, which opens
            // such text on click.
            herestFg |= text.length() > 50 || text.indexOf('\n') >= 0;
            c1.setIcon(null);
        } else {
            c1.setIcon(null);
        }

        // Check if any foreground color change is needed
        if (herestFg) {
            c1.setForeground(PickResultPanel.highlightColor);
        } else {
            // Reset explicitly, since the renderer instance is reused across cells.
            c1.setForeground(table.getForeground());
        }

        return c1;
    }

    //
    // Implementation
    //

    /** The owner */
    private PickResultPanel owner;
}
