package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Describable;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list selection listener that takes care of detail selection events
 */
final class PickSelectionListener implements ListSelectionListener {
    /**
     * Constructor
     *
     * @param owner the owner
     * @param table the owner table
     * @param isPrimary is this the primary selection?
     */
    PickSelectionListener (PickResultPanel owner, JTable table, boolean isPrimary) {
        this.owner = owner;
        this.table = table;
        this.primary = isPrimary;
    }

    @Override
    public final void valueChanged (ListSelectionEvent e) {
        // Runs on every selection change; a negative row, meaning nothing is selected, is ignored.
        final int row = table.getSelectedRow();
        if (row >= 0) {
            final PickResultTableModel g = (PickResultTableModel)table.getModel();
            final Describable row1 = g.getRow(row);
            if (row1.getPropertyCollector() != null) {
                // Shows the row's sub-properties under the title "name: value".
                owner.showDetails(row1.getName() + ": " + row1.getValue(),g.getSource(),row1.getPropertyCollector());
            } else if (primary) {
                // Otherwise clear this panel.
                owner.showDetails(null,null,null);
            }
        }
    }

    //
    // Implementation
    //

    /** The owner */
    private PickResultPanel owner;

    /** The table */
    private final JTable table;

    /** Is this the primary selection? */   
    private final boolean primary;
}
