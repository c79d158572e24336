/*
 * Passes one fixed zoom mode code to the drawing view each time its action fires;
 * ViewNavigationPanel attaches it to the XY reset button.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.DrawingView;

final class ResetXYListener implements ActionListener
{
	private DrawingView navigator;

	ResetXYListener(ViewNavigationPanel owner, DrawingView navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * Resets the view to the XY plane.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.navigator.setZoomMode(122);
	}
}
