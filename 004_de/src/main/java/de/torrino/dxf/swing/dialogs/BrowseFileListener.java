/*
 * Lets the user pick the command for the PostScript dialog's pipe field with a file chooser and
 * writes the chosen path back into that field.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * launch file browser and update field
 */
final class BrowseFileListener implements ActionListener
{
	private Frame frame;
	private PsOutputDialog panel;
	BrowseFileListener(PsOutputDialog panel, Frame frame) { this.panel = panel; this.frame = frame; }
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(de.torrino.i18n.I18n.getString("Select command"));

		String currentCommand = this.panel.pipeField.getText();
		// Example: "/opt/tools/print" starts the chooser in "/opt/tools". A blank field, or a bare
		// name whose getParentFile is null, leaves the chooser in its default directory.
		if (!"".equals(currentCommand.trim()))
		{
			fc.setCurrentDirectory(new File(currentCommand).getParentFile());
		}

		if (fc.showOpenDialog(this.frame) == JFileChooser.APPROVE_OPTION)
		{
			// Cancelling leaves the field's text unchanged.
			File f = fc.getSelectedFile();
			this.panel.pipeField.setText(f.getPath());
		}
	}
};
