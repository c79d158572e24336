/*
 * Copies the tabbed pane's selected index into TabbedSettings on every tab change, so
 * TabbedSettingsView can restore that tab when it is built again.
 */
package de.torrino.util.settings.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Merkt sich den selektierten Tab in den Einstellungen
 */

final class TabChangeListener implements ChangeListener
{
	private TabbedSettings settings;
	private TabbedSettingsView view;

	TabChangeListener(TabbedSettingsView view, TabbedSettings settings)
	{
		this.view = view;
		this.settings = settings;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		settings.setSelectedIndex(view.tabbedPane.getSelectedIndex());
	}
}
