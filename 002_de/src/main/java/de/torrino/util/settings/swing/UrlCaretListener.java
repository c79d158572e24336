/*
 * Calls the owner dialog's updateOkState on every caret update in the field it listens to.
 */
package de.torrino.util.settings.swing;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class UrlCaretListener implements CaretListener
{
	private UrlEditDialog owner;

	UrlCaretListener(UrlEditDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void caretUpdate(CaretEvent e)
	{
		owner.updateOkState();
	}
}
