/*
 * Handles the browse button of the file row. It opens a modal save chooser over the owner frame
 * and starts it in the folder of the path already in the file field. When the user approves, the
 * chosen file is written back to the field through the shared path filter.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import de.torrino.gimmicks.swing.ExtensionFileFilter;

/**
 * Opens a save chooser restricted to the shared filter. An approved choice is written to the file
 * field after getPathWithExtension.
 */
final class BrowseActionListener implements ActionListener {
    
    private ExtensionFileFilter pathFilter;
    
    private Frame owner;
    
    private PsOutputDialog dialog;
    
    BrowseActionListener(PsOutputDialog dialog, ExtensionFileFilter pathFilter, Frame owner) {
        this.dialog = dialog;
        this.pathFilter = pathFilter;
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            final javax.swing.JFileChooser fileChooser;

            fileChooser = new JFileChooser();
            fileChooser.setDialogTitle(de.torrino.i18n.I18n.getString("Select output file"));
            // Adding the filter as choosable and also selecting it means it is both listed and
            // active when the chooser opens.
            fileChooser.addChoosableFileFilter(pathFilter);
            fileChooser.setFileFilter(pathFilter);

            // Make sure fileChooser starts up in current dir
            final String currentText = dialog.fileField.getText();
            // A blank field leaves the chooser in its default folder. For a bare name such as
            // out.ps, getParentFile gives null, and JFileChooser treats a null directory as its
            // default folder too.
            if (!"".equals(currentText.trim())) {
                // There is something in the field
                fileChooser.setCurrentDirectory(new File(currentText).getParentFile());
            }
            if (fileChooser.showSaveDialog(owner)==javax.swing.JFileChooser.APPROVE_OPTION) {
                dialog.fileField.setText( pathFilter.getPathWithExtension(fileChooser.getSelectedFile()) );
            }
        } catch (SecurityException ex) {
            // Security failures while building or showing the chooser are shown over the dialog
            // and are not passed on to the caller.
            JOptionPane.showMessageDialog(
              dialog,
              de.torrino.i18n.I18n.format("errSecurity", ex.getLocalizedMessage()),
              de.torrino.i18n.I18n.getString("titleSecurity"),
              JOptionPane.ERROR_MESSAGE
            );
        }
    }

}
