/*
 * Opens a modal text dialog when someone clicks a value cell of a pick result table that holds a
 * long string, so the full text can be read. The same length rule drives highlighting in
 * PickCellRenderer. The clicked row's Describable supplies the dialog title, and an OK button
 * wired to DialogCloseListener disposes of the dialog.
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

import unnamed.LocalizedButton;

/**
 * A mouse adapter that displays long text in a special text dialog.
 */
final class LongTextMouseAdapter extends MouseAdapter {
    /**
     * Constructor
     *
     * @param resultPanel the result panel
     */
    LongTextMouseAdapter (PickResultPanel resultPanel) {
    }

    @Override
    public final void mouseClicked (MouseEvent e) {
        final JTable table = (JTable)e.getComponent();
        final TableColumnModel tcm = table.getColumnModel();
        int col = tcm.getColumnIndexAtX(e.getX());
        // The row is the y coordinate divided by the fixed row height, e.g. y 47 with height 16
        // gives row 2. The check below rejects clicks under the last row, and column 2 is the
        // model's value column.
        int row = e.getY() / table.getRowHeight();
        if (row < table.getRowCount() && row >= 0 && col == 2) {
            final PickResultTableModel g = (PickResultTableModel)table.getModel();
            final Object o = g.getValueAt(row,col);
            if (o instanceof String) {
                boolean showLongString = false;
                final String text = o.toString();
                final int parts = 40;
                // Longer than 50 characters or containing a line break, the same rule
                // PickCellRenderer uses for highlighting.
                if (text.length() > 50 || text.indexOf('\n') >= 0) {
                    showLongString = true;
                }
                if (showLongString) {
                    final PlotSettingsSource eg = g.getRow(row);

                    final JDialog dlg = PickResultPanel.findDialog(table);
                    dlg.setTitle(eg.getName());

                    dlg.setModal(true);
                    dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    dlg.getContentPane().setLayout(new BorderLayout());
                    // The text area is 40 rows by 100 columns, and the scroll pane handles
                    // anything larger.
                    final JTextArea textArea = new JTextArea(text, parts, 100);
                    dlg.add(new JScrollPane(textArea), BorderLayout.CENTER);

                    //
                    // The button
                    //
                    final Box buttonBox = Box.createHorizontalBox();
                    buttonBox.add(Box.createHorizontalGlue());

                    final LocalizedButton okButton = new LocalizedButton ("btOkay");
                    okButton.addActionListener (new DialogCloseListener (this,dlg));
                    buttonBox.add(okButton);

                    buttonBox.setBorder (BorderFactory.createEmptyBorder (8,8,8,8));
                    dlg.add (buttonBox,BorderLayout.SOUTH);

                    dlg.pack();
                    dlg.setLocationRelativeTo(table);
                    // Because the dialog is modal, this call blocks until OK or the window close
                    // button disposes of it.
                    dlg.setVisible(true);
                }
            }
        }
    }
}
