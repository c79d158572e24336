/*
 * Reacts to row selection in one pick result table by filling the panel's detail table with the
 * selected row's property source. The detail table is titled with the row's name and handle, so
 * name LINE and handle 2F give "LINE: 2F". A row without a property source clears the details only
 * when the top table is the source.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.PlotSettingsSource;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PickResultSelectionListener implements ListSelectionListener {
    private final JTable table;
    private final boolean isTop;
    private PickResultPanel panel;

    private PickResultSelectionListener(PickResultPanel panel, JTable table, boolean top) {
        this.panel = panel;
        this.table = table;
        isTop = top;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        final int selected = table.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and nothing is updated then.
        if (selected < 0) {
            return;
        }
        final PickResultTableModel model = (PickResultTableModel) table.getModel();
        final PlotSettingsSource source = model.getRow(selected);
        if (source.getPropertyContributor() != null) {
            panel.updateTables(source.getName() + ": " + source.getHandle(), model.getDocument(), source.getPropertyContributor());
        } else if (isTop) {
            panel.updateTables(null, null, null);
        }
    }

    // Package access to the private constructor.
    PickResultSelectionListener(PickResultPanel panel, JTable table, boolean top, byte unused) {
        this(panel, table, top);
    }
}
