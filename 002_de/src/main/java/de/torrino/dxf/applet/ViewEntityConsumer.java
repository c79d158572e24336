package de.torrino.dxf.applet;

import de.torrino.dxf.view.swing.ViewsPanel;

import unnamed.ViewPanel;

/**
 * A consumer which passes the views of a panel on to a views panel.
 *
 */
final class ViewEntityConsumer implements EntityConsumer {
	private ViewsPanel view;

	ViewEntityConsumer(ViewerWindow window, ViewsPanel view) {
		this.view = view;
	}

	@Override
	public final void accept(ViewPanel panel) {
		// Replaces the views in the views panel with those of each panel passed in.
		view.setViews(panel.getViews());
	}
}
