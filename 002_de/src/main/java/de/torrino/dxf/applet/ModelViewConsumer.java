/*
 * Consumer that links model view panels to the applet's status listener through a new
 * ModelConnector; panels of other types are ignored.
 */
package de.torrino.dxf.applet;

import de.torrino.dxf.swing.ModelConnector;

import unnamed.ModelViewPanel;
import unnamed.ViewPanel;

final class ModelViewConsumer implements EntityConsumer {
	private ViewerWindow window;

	ModelViewConsumer(ViewerWindow window) {
		this.window = window;
	}

	@Override
	public final void accept(ViewPanel panel) {
		final ViewPanel content = panel;
		if (content instanceof ModelViewPanel) {
			ModelConnector model = new ModelConnector();
			// The status listener must be non-null at this point.
			window.applet.statusListener.connect(model, false);
			((ModelViewPanel)content).getModelSource().connect(model);
		}
	}
}
