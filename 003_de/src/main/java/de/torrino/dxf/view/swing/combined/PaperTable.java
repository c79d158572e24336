package de.torrino.dxf.view.swing.combined;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A statistics table of the StatsPanel; its cells are shown, not edited.
 */
final class PaperTable extends JTable
{
    PaperTable(StatsPanel panel, TableModel model)
    {
        super(model);
    }

    @Override
    public final boolean isCellEditable(int row, int column)
    {
        return false;
    }
}
