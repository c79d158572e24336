/*
 * Supplies the Swing component the 2D draw area paints into, and reads its rendering limits from
 * the view's settings provider. When the view has no provider, each limit falls back to the
 * base-class default.
 */
package de.torrino.dxf.view.swing.flat;

import de.torrino.dxf.view.standard.ViewSettingsProvider;
import de.torrino.dxf.view.standard.flat.ModelDrawArea2D;
import de.torrino.dxf.view.standard.flat.View2D;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;

public class ModelDrawArea2DSwing extends ModelDrawArea2D {

	private final ViewSettingsProvider settingsProvider;

	public ModelDrawArea2DSwing(final View2D view2D) {
		super(view2D);

		// Taken once at construction, so it can be null, which the getters below handle.
		settingsProvider = view2D.getViewSettingsProvider();
	}


	@Override
	protected Component getDrawComponent() {
		// Each call returns a new component whose painting goes straight to doPaint.
		return new JComponent() {
			{
				setDoubleBuffered(false); // using own double buffering
				setOpaque(true);
			}

			@Override
			public final void update(final Graphics g) {
				paint(g); // don't fill with background
			}

			@Override
			public final void paint(final Graphics g) {
				doPaint(g);
			}
		};
	}

	@Override
	public boolean getDrawTTFAntialiased() {
		// Asked on every call, so a provider change is seen the next time this is read.
		if (settingsProvider != null) {
			return settingsProvider.isDrawHighQualityAntialiased();
		}
		return super.getDrawTTFAntialiased();
	}

	@Override
	public int getReducedDrawMode() {
		if (settingsProvider != null) {
			return settingsProvider.getReducedDrawMode();
		}
		return super.getReducedDrawMode();
	}

	@Override
	public int getMaxStaticReducedLines() {
		if (settingsProvider != null) {
			return settingsProvider.getMaxStaticReducedLines();
		}
		return super.getMaxStaticReducedLines();
	}

	@Override
	public int getMaxDynamicReducedObjects() {
		if (settingsProvider != null) {
			return settingsProvider.getMaxDynamicReducedObjects();
		}
		return super.getMaxDynamicReducedObjects();
	}


}
