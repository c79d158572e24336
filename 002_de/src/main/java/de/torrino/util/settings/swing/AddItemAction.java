/*
 * Lets the user add one entry to a ListSettingsView list. It opens a modal UrlDialog parented to
 * the view's top-level window and appends the returned text to the list model; the preference
 * changes only when ListSettingsView.apply runs.
 */
package de.torrino.util.settings.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

final class AddItemAction extends LocalizedAction
{
	private ListSettingsView owner;

	AddItemAction(ListSettingsView owner, String actionName)
	{
		super(actionName);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UrlDialog dlg;
		// getRoot yields the top-level container; a Dialog or Frame becomes the owner so the
		// dialog is placed over it, anything else gives an ownerless dialog.
		final Component w = SwingUtilities.getRoot(owner.panel);
		if (w instanceof Dialog)
		{
			dlg = new UrlDialog((Dialog) w, null);
		}
		else if (w instanceof Frame)
		{
			dlg = new UrlDialog((Frame) w, null);
		}
		else
		{
			dlg = new UrlDialog(null);
		}
		dlg.setVisible(true);

		// A null result means no URL came back, and the list is left unchanged.
		String res = dlg.getUrl();
		if (res != null)
		{
			((DefaultListModel) owner.list.getModel()).addElement(res);
		}
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
