/*
 * Refreshes the dialog's OK button when a "VALIDITY" property change arrives. Changes to any other
 * property are ignored.
 */
package de.torrino.dxf.swing.dialogs;

import javax.swing.JButton;

/**
 * listen to validity changed
 */
final class ValidityListener implements java.beans.PropertyChangeListener
{
	private JButton button;
	private PsOutputDialog panel;

	ValidityListener(PsOutputDialog panel, JButton button)
	{
		this.panel = panel;
		this.button = button;
	}

	@Override
	public final void propertyChange(java.beans.PropertyChangeEvent evt)
	{
		// The comparison is exact and case-sensitive.
		if (evt.getPropertyName().equals("VALIDITY"))
		{
			this.panel.updateOkButton(this.button);
		}
	}
}
