package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Writes the state of a {@link BackClipCheckBox} to its manipulator's back clipping.
 */
final class BackClipItemListener implements ItemListener
{
	private final BackClipCheckBox owner;

	BackClipItemListener(BackClipCheckBox owner)
	{
		this.owner = owner;
	}

	@Override
	public final void itemStateChanged(final ItemEvent itemEvent)
	{
		// Without a manipulator, toggling the box changes nothing.
		if (owner.manipulator != null)
		{
			owner.manipulator.setBackClipEnabled(itemEvent.getStateChange() == ItemEvent.SELECTED);
		}
	}
}
