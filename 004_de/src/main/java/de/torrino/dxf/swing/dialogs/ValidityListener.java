package de.torrino.dxf.swing.dialogs;

import javax.swing.JButton;

/**
 * listen to validity changed
 */
final class ValidityListener implements java.beans.PropertyChangeListener
{
	private JButton button;
	private OutputPanel panel;

	ValidityListener(OutputPanel panel, JButton button)
	{
		this.panel = panel;
		this.button = button;
	}

	@Override
	public final void propertyChange(java.beans.PropertyChangeEvent evt)
	{
		// Only "VALIDITY" events refresh the button.
		if (evt.getPropertyName().equals("VALIDITY"))
		{
			this.panel.updateButton(this.button);
		}
	}
}
