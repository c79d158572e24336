package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

/**
 * Repaint a target <code>ToolBarActionButton</code> when an Actions popup changed.
 */

final class PopupRepaintListener implements PropertyChangeListener
{
	private JButton target;

	PopupRepaintListener(JButton target)
	{
		this.target = target;
	}

// Implementation of PropertyChangeListener

	@Override
	public final void propertyChange(PropertyChangeEvent ev)
	{
		// Only the popup property triggers a repaint; all other property changes from the action
		// are ignored.
		if ("de.torrino.gimmicks.swing.ResourcedAction.POPUP".equals(ev.getPropertyName()))
			target.repaint ();
	}
}
