/*
 * Deletes the selected row from the view's list model; the preference keeps the entry until
 * ListSettingsView.apply runs. updateButtons disables this action while no row is selected, so the
 * index is never -1.
 */
package de.torrino.util.settings.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

final class RemoveItemAction extends LocalizedAction
{
	private ListSettingsView owner;

	RemoveItemAction(ListSettingsView owner, String actionName)
	{
		super(actionName);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		((DefaultListModel) owner.list.getModel()).removeElementAt(owner.list.getSelectedIndex());
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
