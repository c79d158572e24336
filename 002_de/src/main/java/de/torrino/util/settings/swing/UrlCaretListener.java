package de.torrino.util.settings.swing;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class UrlCaretListener implements CaretListener
{
	private UrlDialog owner;

	UrlCaretListener(UrlDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void caretUpdate(CaretEvent e)
	{
		// Revalidates on every caret event, which also follows each edit, so the OK button tracks
		// the text as it is typed.
		owner.validateInput();
	}
}
