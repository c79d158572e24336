package de.torrino.util.settings.swing;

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
		// Passes the first row whose selection state changed, as reported by the event.
		owner.updateButtons(e.getFirstIndex());
	}
}
