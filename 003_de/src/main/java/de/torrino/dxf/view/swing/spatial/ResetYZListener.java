/*
 * Passes one fixed zoom mode code to the drawing view each time its action fires;
 * ViewNavigationPanel attaches it to the YZ reset button.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.DrawingView;

final class ResetYZListener implements ActionListener
{
	private DrawingView navigator;

	ResetYZListener(ViewNavigationPanel owner, DrawingView navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * Resets the view to the YZ plane.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.navigator.setZoomMode(120);
	}
}
