/*
 * Switches the PostScript output dialog between file and pipe output whenever a radio button
 * changes. It enables the controls of the chosen mode, disables the other mode's controls, records
 * the mode in the settings and refreshes the OK button.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;

/**
 * listen to pipe/file radio button
 */
final class ToggleItemListener implements ItemListener
{
	private JButton button;
	private PsOutputDialog panel;

	ToggleItemListener(PsOutputDialog panel, JButton button)
	{
		this.panel = panel;
		this.button = button;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		// State is read from pipeRadio rather than from the event. The deselect and select events
		// fired for one switch therefore both give the same result.
		if (this.panel.pipeRadio.isSelected())
		{
			this.panel.fileField.setEnabled(false);
			this.panel.browseButton.setEnabled(false);
			this.panel.pipeField.setEnabled(true);
			this.panel.pipeBrowseButton.setEnabled(true);
			this.panel.pipeField.getText().trim();
			this.panel.settings.setUseCommand(true);
		}
		else
		{
			this.panel.fileField.setEnabled(true);
			this.panel.browseButton.setEnabled(true);
			this.panel.pipeField.setEnabled(false);
			this.panel.pipeBrowseButton.setEnabled(false);
			this.panel.fileField.getText().trim();
			this.panel.settings.setUseCommand(false);
		}
		// Runs after the mode is stored, so the button is updated after the settings change.
		this.panel.updateOkButton(this.button);
	}
};
