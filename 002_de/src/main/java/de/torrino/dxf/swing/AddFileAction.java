/*
 * Menu action that lets the user pick several files and loads each into the frame with the flag
 * set to true, then stores the chooser's state, but only when the dialog was approved.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.BaseAction;
import de.torrino.gimmicks.swing.ExtendedFileChooser;
import de.torrino.i18n.I18n;

import java.awt.event.ActionEvent;
import java.io.File;

final class AddFileAction extends BaseAction {

	private DxfFrameSwing           frame;

	AddFileAction(DxfFrameSwing frame, String title) {
		super(title);
		this.frame = frame;
	}
		
	@Override
	public final void actionPerformed(ActionEvent event) {
		ExtendedFileChooser chooser = new ExtendedFileChooser(DxfFrameSwing.addFileChooserConfig);
		chooser.setDialogTitle(I18n.getString("diaAddFile"));
		chooser.setMultiSelectionEnabled(true);
		DxfFrameSwing.prepareFileChooser(chooser);
		
		int rc = chooser.showOpenDialog(frame);
		if (rc == ExtendedFileChooser.APPROVE_OPTION) {
			// Files are loaded only when the chooser reports a current directory; a null selection
			// array loads nothing.
			File file = chooser.getCurrentDirectory();
			if (file != null) {
				File[] files = chooser.getSelectedFiles();
				if (files != null) {
					for (File f : files) {
						frame.loadFile(f.getPath(), true);
					}
				}
			}
			// Runs whenever the dialog was approved, even if nothing was loaded.
			DxfFrameSwing.rememberFileChooserState(chooser);
		}
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
