/*
 * Swaps the selected row with the row above it, e.g. [a, b, c] with index 2 selected becomes [a,
 * c, b]. Index 0 or no selection would reach index -1, so updateButtons enables this only for an
 * index above 0.
 */
package de.torrino.util.settings.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * Aktion, um das selektierte Item
 * hoch zu bewegen
 */
final class MoveUpAction extends LocalizedAction
{
	private ListSettingsView owner;

	MoveUpAction(ListSettingsView owner, String actionName)
	{
		super(actionName);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		final int idx = owner.list.getSelectedIndex();
		final DefaultListModel ln = (DefaultListModel) owner.list.getModel();
		final Object select = ln.getElementAt( idx );
		final Object up = ln.getElementAt( idx - 1);
		ln.setElementAt( select, idx-1 );
		ln.setElementAt( up, idx );
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
