/*
 * Menu action that asks for a target file and writes the viewer's current view content to it;
 * try-with-resources closes the stream on both success and failure.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ExtendedFileChooser;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;

final class SaveViewAction extends AbstractAction {

	private DxfFrameSwing frame;

	SaveViewAction(DxfFrameSwing frame, String title) {
		super(title);
		this.frame = frame;
	}
		
	@Override
	public final void actionPerformed(ActionEvent event) {
		ExtendedFileChooser chooser = new ExtendedFileChooser(DxfFrameSwing.saveViewChooserConfig);
		chooser.setDialogTitle("Select save file for view");
		int rc = chooser.showSaveDialog(frame);
		if (rc == ExtendedFileChooser.APPROVE_OPTION) {
			try (OutputStream fos = new FileOutputStream(chooser.getSelectedFile())) {
				frame.viewer.getCurrentView().getContent().writeTo(fos);
			} catch (IOException ioe) {
				// Only IOException is shown to the user; other exceptions from writeTo leave the
				// handler, and a cancelled dialog writes nothing.
				frame.showError(ioe);
			}
		}
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
