/*
 * Forwards every action event to the drawing view's zoomIn call; ViewNavigationPanel attaches it
 * to the "next" button, and the view is fixed at construction.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.BasePanel;
import unnamed.DrawingView;

final class NextViewListener implements ActionListener
{
	private DrawingView navigator;

	NextViewListener(BasePanel owner, DrawingView navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * Switches to the next view on the {@link ViewNavigationPanel}.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.navigator.zoomIn();
	}
}
