/*
 * Renders cells of the pick and details tables: icons are shown bare, colors become swatch icons,
 * and value cells whose row has a property contributor or long text get the highlight foreground.
 */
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
        // The superclass applies selection colors and the value's text, and the branches below
        // replace the icon and text per value type.
        final DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // This starts true for value cells of rows with a property contributor, and the long-text
        // check can only add to it.
        boolean highlighted = column == 2 && ((PickResultTableModel)table.getModel()).getRow(row).getPropertyContributor() != null;
        if (value instanceof Icon) {
            final Icon icon = (Icon) value;
            renderer.setIcon(icon);
            renderer.setText("");
        } else if (value instanceof Color) {
            final Color color = (Color) value;
            renderer.setIcon(AcadColor.createIcon(color, true));
            renderer.setText("");
        } else if (value instanceof Color2) {
            final Color2 color = (Color2) value;
            renderer.setIcon(AcadColor.iconForAciColor(color, owner.palette, true));
            renderer.setText(color.toString());
        } else if (column == 2 && value instanceof String) {
            final String text = value.toString();
            // Same 50-character or line-break rule that LongTextMouseAdapter uses to open its
            // dialog.
            highlighted |= text.length() > 50 || text.indexOf('\n') >= 0;
            renderer.setIcon(null);
        } else {
            renderer.setIcon(null);
        }

        // Check if any foreground color change is needed
        if (highlighted) {
            // Icon and foreground are reset in every case because one renderer instance paints all
            // cells, so earlier settings would otherwise carry over.
            renderer.setForeground(PickResultPanel.highlightColor);
        } else {
            renderer.setForeground(table.getForeground());
        }

        return renderer;
    }

    //
    // Implementation
    //

    /** The owner */
    private PickResultPanel owner;
}
