/*
 * Forwards each selection change of the view's JList to ListSettingsView.updateButtons so the
 * toolbar actions follow the selected row; the index is -1 when nothing is selected.
 */
package de.torrino.util.settings.swing;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener
{
	private ListSettingsView owner;

	ListSelectionHandler(ListSettingsView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e)
	{
		// Passes the row that is selected now.
		owner.updateButtons(((JList) e.getSource()).getSelectedIndex());
	}
}
