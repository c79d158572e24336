/*
 * Lets the user pick several files at once, starting in the frame's shared load directory, and
 * passes each chosen path to the frame's loadFile with true as the second argument.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

import de.torrino.gimmicks.swing.SizedFileChooser;

/**
 * The action performed when the user wants to add files
 */
final class AddFilesAction extends de.torrino.gimmicks.swing.LocalizedAction
{
	private DxfFrameSwing frame;

	AddFilesAction(DxfFrameSwing frame, String propertyName) { super(propertyName); this.frame = frame; }

	@Override
    public final void actionPerformed(ActionEvent e)
	{
		SizedFileChooser fc = new SizedFileChooser(DxfFrameSwing.loadDir);
		fc.setDialogTitle(de.torrino.i18n.I18n.getString("diaAddFile"));
		fc.setMultiSelectionEnabled(true);
		DxfFrameSwing.configureChooser(fc);
		// Nothing is loaded unless the dialog is approved. Files are passed on in the order the
		// chooser returns them.
		if  (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
		{
			// If there is no current directory or the selection is null, no file is loaded, but
			// releaseChooser still runs.
			if (fc.getCurrentDirectory() != null)
			{
				File[] files = fc.getSelectedFiles();
				if (files != null)
				{
					for (File f : files)
					{
						frame.loadFile(f.getPath(), true);
					}
				}
			}
			DxfFrameSwing.releaseChooser(fc);
		}
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
