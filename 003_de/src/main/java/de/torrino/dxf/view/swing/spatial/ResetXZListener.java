package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.DrawingView;

/**
 * An action listener for the "reset view XZ" button on the {@link ViewNavigationPanel}.
 */
final class ResetXZListener implements ActionListener
{
	private DrawingView navigator;

	ResetXZListener(ViewNavigationPanel owner, DrawingView navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * Resets the view to the XZ plane.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.navigator.setZoomMode(121);
	}
}
