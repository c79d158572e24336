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
	private OutputPanel panel;

	ToggleItemListener(OutputPanel panel, JButton button)
	{
		this.panel = panel;
		this.button = button;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		// Pipe and file output exclude each other. Enabling one pair of controls always disables
		// the other pair.
		if (this.panel.pipeRadio.isSelected())
		{
			this.panel.fileField.setEnabled(false);
			this.panel.fileButton.setEnabled(false);
			this.panel.commandField.setEnabled(true);
			this.panel.commandButton.setEnabled(true);
			this.panel.commandField.getText().trim();
			// The model's mode follows the radio button, so the output target matches the field
			// the user can edit.
			this.panel.model.setPipeMode(true);
		}
		else
		{
			this.panel.fileField.setEnabled(true);
			this.panel.fileButton.setEnabled(true);
			this.panel.commandField.setEnabled(false);
			this.panel.commandButton.setEnabled(false);
			this.panel.fileField.getText().trim();
			this.panel.model.setPipeMode(false);
		}
		// The button state is recomputed after every toggle.
		this.panel.updateButton(this.button);
	}
};
