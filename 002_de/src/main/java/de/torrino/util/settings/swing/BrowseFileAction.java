/*
 * Fills a UrlDialog's text field with the file URL of a directory picked in a single-selection
 * JFileChooser, which starts from whatever path the field holds now.
 */
package de.torrino.util.settings.swing;

import de.torrino.util.debug.Debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;

final class BrowseFileAction implements ActionListener
{
	private UrlDialog dialog;

	BrowseFileAction(UrlDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		JFileChooser fc = new JFileChooser(dialog.urlField.getText());
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = fc.showOpenDialog(dialog);
		// Cancel, an error or no selected file all leave the field unchanged.
		if (result != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = fc.getSelectedFile();
		if (file == null)
		{
			return;
		}
		try
		{
			// toURI gives a file: URL, which the dialog's URL check accepts.
			dialog.urlField.setText(file.toURI().toURL().toString());
		}
		catch (MalformedURLException ex)
		{
			// The failure is only logged; the field keeps its old text.
			Debug.error(ex);
		}
	}
}
