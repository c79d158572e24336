/*
 * Fills the output-file field of a PsoutDialog from a save chooser restricted to the given SVG
 * filter. The chooser opens in the folder of the path already typed, and an approved selection is
 * written back with the filter's extension applied; a SecurityException is shown as an error
 * dialog instead of escaping.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import de.torrino.gimmicks.swing.ExtensionFileFilter;
import de.torrino.i18n.I18n;

/**
 * Internal helper class
 */
final class SelectFileActionListener implements ActionListener {
    private PsoutDialog dialog;
    private ExtensionFileFilter sffi_svg;
    private Frame parent;

    SelectFileActionListener(PsoutDialog dialog, ExtensionFileFilter svgFilter, Frame parent) {
        this.dialog = dialog;
        this.sffi_svg = svgFilter;
        this.parent = parent;
    }
    @Override
    final public void actionPerformed(ActionEvent e) {
        try {
            JFileChooser filechooser = new JFileChooser();
            filechooser.setDialogTitle(I18n.getString("Select output file"));
            filechooser.addChoosableFileFilter(sffi_svg);
            filechooser.setFileFilter(sffi_svg);

            String filename = dialog.fileField.getText();
            // A blank field keeps the chooser's default folder; a bare name has no parent, and
            // setCurrentDirectory(null) also points the chooser at the user's default folder.
            if (!"".equals(filename.trim())) {
                filechooser.setCurrentDirectory(new File(filename).getParentFile());
            }

            // Cancelling or closing the chooser leaves the field unchanged.
            if (filechooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
                dialog.fileField.setText(sffi_svg.getPathWithExtension(filechooser.getSelectedFile()));
            }
        } catch (SecurityException e2) {
            JOptionPane.showMessageDialog(
                    dialog,
                    I18n.format("errSecurity", e2.getLocalizedMessage()),
                    I18n.getString("titleSecurity"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
