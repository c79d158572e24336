/*
 * Replaces the selected list row with an edited version: the row's text seeds a modal UrlDialog,
 * and a non-null result overwrites the same row in the model.
 */
package de.torrino.util.settings.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * Editiert eine schon existierende URL
 *
 */

final class EditItemAction extends LocalizedAction
{
	private ListSettingsView owner;

	EditItemAction(ListSettingsView owner, String actionName)
	{
		super(actionName);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UrlDialog dlg;
		// getSelectedValue is null when nothing is selected, so this relies on
		// ListSettingsView.updateButtons keeping the action disabled then.
		final Component w = SwingUtilities.getRoot(owner.panel);
		if (w instanceof Dialog)
		{
			dlg = new UrlDialog((Dialog) w, owner.list.getSelectedValue().toString());
		}
		else if (w instanceof Frame)
		{
			dlg = new UrlDialog((Frame) w, owner.list.getSelectedValue().toString());
		}
		else
		{
			dlg = new UrlDialog(owner.list.getSelectedValue().toString());
		}

		dlg.setVisible(true);
		String res = dlg.getUrl();
		// A null result leaves the row as it was; the preference changes only when the view's
		// apply runs.
		if (res != null)
		{
			((DefaultListModel) owner.list.getModel()).setElementAt(res, owner.list.getSelectedIndex());
		}
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
