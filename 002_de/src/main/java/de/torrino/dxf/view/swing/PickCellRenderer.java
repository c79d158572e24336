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
    public final Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
        // The superclass returns this renderer itself, so icon, text and foreground must be set on
        // every call; otherwise values from the previous cell remain.
        final DefaultTableCellRenderer c1 = (DefaultTableCellRenderer) super.getTableCellRendererComponent(t, v, s, f, r, c);
        // Value cells of rows with a property collector are highlighted, because selecting them
        // shows details.
        boolean herestFg = c == 2 && ((PickResultTableModel)t.getModel()).getRow(r).getPropertyContributor() != null;
        if (v instanceof Icon) {
            final Icon icon = (Icon) v;
            c1.setIcon(icon);
            c1.setText("");
        } else if (v instanceof Color) {
            final Color c2 = (Color) v;
            c1.setIcon(AcadColor.createIcon(c2, true));
            c1.setText("");
        } else if (v instanceof Color2) {
            final Color2 c2 = (Color2) v;
            c1.setIcon(AcadColor.iconForAciColor(c2, owner.palette, true));
            c1.setText(c2.toString());
        } else if (c == 2 && v instanceof String) {
            final String text = v.toString();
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
            c1.setForeground(t.getForeground());
        }

        return c1;
    }

    //
    // Implementation
    //

    /** The owner */
    private PickResultPanel owner;
}
