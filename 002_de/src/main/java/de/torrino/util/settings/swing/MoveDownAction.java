/*
 * Swaps the selected row with the row below it in the model, e.g. [a, b, c] with index 1 selected
 * becomes [a, c, b]. The index must be below the last row, which updateButtons ensures.
 */
package de.torrino.util.settings.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

final class MoveDownAction extends LocalizedAction
{
	private ListSettingsView owner;

	MoveDownAction(ListSettingsView owner, String actionName)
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
		final Object up = ln.getElementAt( idx + 1);
		ln.setElementAt( select, idx + 1 );
		ln.setElementAt( up, idx );
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
