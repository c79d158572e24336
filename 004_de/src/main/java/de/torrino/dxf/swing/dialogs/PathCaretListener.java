/*
 * On each caret move in the pipe field, stores the trimmed text as the dialog's command only if it
 * names a readable regular file. It then refreshes the OK button.
 */
package de.torrino.dxf.swing.dialogs;

import java.io.File;

import javax.swing.JButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * listen to changes
 */
final class PathCaretListener implements CaretListener
{
	private JButton button;
	private PsOutputDialog panel;

	PathCaretListener(PsOutputDialog panel, JButton button)
	{
		this.panel = panel;
		this.button = button;
	}

	@Override
	public final void caretUpdate(CaretEvent e)
	{
		String newCommand = this.panel.pipeField.getText().trim();
		if (!"".equals(newCommand))
		{
			File f = new File(newCommand);
			// Example: while "/opt/tools/print" is typed, partial text such as "/opt/to" is not a
			// readable file, so the previously stored command stays in place.
			if (f.isFile() && f.canRead())
			{
				this.panel.settings.setCommand(newCommand);
			}
		}
		this.panel.updateOkButton(this.button);
	}
};
