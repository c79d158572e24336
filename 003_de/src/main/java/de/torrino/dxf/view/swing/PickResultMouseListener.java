/*
 * Opens a modal text dialog when a value-column cell of a pick result table holds a long or
 * multi-line string. A click is turned into a cell position and checked against the row count.
 * Only a string in column 2 that is over 50 characters or contains a newline opens the dialog,
 * which is the same test the cell renderer uses for highlighting. The dialog is titled with the
 * row's name and has an OK button.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.PlotSettingsSource;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;

import unnamed.DisplayFrameButton;

final class PickResultMouseListener extends MouseAdapter {
    private PickResultMouseListener(PickResultPanel panel) {
    }

    /**
     * Shows long string values of the value column in a dialog.
     *
     * @param event The mouse event.
     */
    @Override
    public final void mouseClicked(MouseEvent event) {
        // Compute the table cell
        final JTable table;
        // The event source must be a JTable, as the cast requires.
        final TableColumnModel columns = (table = (JTable) event.getComponent()).getColumnModel();
        // getColumnIndexAtX gives -1 when X lies beyond all columns, which then fails the column 2
        // test below.
        final int column = columns.getColumnIndexAtX(event.getX());
        // The row comes from the Y position divided by the row height: y=47 with 16-pixel rows
        // gives row 2. A click below the last row yields an index that the next check rejects.
        final int row = event.getY() / table.getRowHeight();

        // Out of range?
        if (row >= table.getRowCount() || row < 0) {
            return;
        }

        // Display strings with lots of data in a text area dialog
        if (column == 2) {
            final PickResultTableModel model = (PickResultTableModel) table.getModel();
            final Object value = model.getValueAt(row, column);
            if (value instanceof String) {
                final String content = value.toString();
                if (content.length() > 50 || content.indexOf('\n') >= 0) {
                    final PlotSettingsSource source = model.getRow(row);
                    // findDialog parents the new dialog on the nearest enclosing Frame or Dialog,
                    // or creates an unowned one if there is none.
                    final JDialog dialog = PickResultPanel.findDialog(table);
                    dialog.setTitle(source.getName());
                    dialog.setModal(true);
                    // Each click builds a fresh dialog, so closing it disposes of it.
                    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    dialog.getContentPane().setLayout(new BorderLayout());
                    dialog.add(new JScrollPane(new JTextArea(content, 40, 100)), BorderLayout.CENTER);

                    final Box buttons = Box.createHorizontalBox();
                    buttons.add(Box.createHorizontalGlue());
                    final DisplayFrameButton okButton = new DisplayFrameButton("btOkay");
                    okButton.addActionListener(new DialogOkListener(this, dialog));
                    buttons.add(okButton);
                    buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
                    dialog.add(buttons, BorderLayout.SOUTH);

                    dialog.pack();
                    dialog.setLocationRelativeTo(table);
                    // Because the dialog is modal, setVisible blocks here until it is closed.
                    dialog.setVisible(true);
                }
            }
        }
    }

    // Package access to the private constructor.
    PickResultMouseListener(PickResultPanel panel, byte unused) {
        this(panel);
    }
}
