/*
 * Wraps an existing coloured view for printing. Most queries pass straight through to that view,
 * while colour, background, offset and layer visibility are fixed or overridden here. Layer
 * visibility is captured by name once, at construction. Colours are plain black in monochrome mode
 * and otherwise come from the shared colour mapper.
 */
package de.torrino.dxf.view.standard.print;

import de.torrino.dxf.file.DrawingSettings;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import unnamed.AbstractColoredView;
import unnamed.ColorListener;
import unnamed.ColorMapper;
import unnamed.DrawMode;
import unnamed.HostedView;
import unnamed.ViewComponent;
import unnamed.ViewPort;

/**
 * A view implementation for printing.
 * This class offers the hosted view.
 *
 */
public final class PrintSettingsView implements HostedView {
	private static final ColorMapper colorScheme = ColorMapper.getInstance();
	private final AbstractColoredView view;
	private final boolean monochrome;
	/**
	 * Maps layer name to Boolean visibility. It is filled only when the constructor receives
	 * layers; otherwise it stays null, and every visibility query goes to the wrapped view.
	 */
	private Map layerVisibility;

	public PrintSettingsView(final AbstractColoredView view, final boolean monochrome, final DxfLAYER[] layers) {
		this.view = view;
		this.monochrome = monochrome;
		if (layers != null) {
			layerVisibility = new HashMap();
			// Walks the array from the end, so when two layers share a name, the one with the
			// lower index is put last and wins. The stored values are the visibility at
			// construction time, so later layer changes are not seen.
			for (int i = layers.length-1; i >= 0; --i) {
				layerVisibility.put(layers[i].getName(), layers[i].isVisible());
			}
		}
	}

	@Override
	public final Color entityColor(DxfEntity e, DxfLAYER layer) {
		// The layer argument is not used here; in monochrome mode every entity prints black.
		return monochrome ? Color.black : colorScheme.colorFor(e);
	}

	@Override
	public final double lineWidth(short designWidth) {
		return view.lineWidth(designWidth);
	}

	@Override
	public final DrawMode getGraphicsTarget() {
		return view.getGraphicsTarget();
	}

	@Override
	public final Component getComponent() {
		return view.getComponent();
	}

	@Override
	public final Component getPanel() {
		return view.getPanel();
	}

	@Override
		public final Color getBackground() {
		return Color.white;
	}

	@Override
	public final void repaint() {
		view.repaint();
	}

	@Override
	public final PrintCallback createPrintAction(Rectangle2D extent, boolean colored) {
		return view.createPrintAction(extent, colored);
	}

	@Override
	public final PrintCallback createPrintAction(Rectangle2D extent, double imageWidthToNominalUnit, boolean colored) {
		return view.createPrintAction(extent,imageWidthToNominalUnit, colored);
	}

	@Override
	public final ViewComponent getViewTransform() {
		return view.getViewTransform();
	}

	@Override
	public final ViewPort getViewPort() {
		return view.getViewPort();
	}

	@Override
	public final boolean isLayerVisible(DxfLAYER layer) {
		final Boolean b;
		// Falls back to the wrapped view's own isVisible when there is no map or the name has no
		// entry, for example for a layer that was not in the constructor's array.
		if (layerVisibility == null ||
			(b = (Boolean) layerVisibility.get(layer.getName())) == null)
		{
			return view.isVisible(layer);
		}
		return b.booleanValue();
	}

	@Override
	public final Object getOption(final String name, final Object defaultValue) {
		return view.getOption(name, defaultValue);
	}

	@Override
	public final boolean getFlag(final String name, final boolean defaultValue) {
		return view.getFlag(name, defaultValue);
	}

	@Override
	public final DrawingSettings getSettings() {
		return this;
	}

	@Override
	public final double getOffset() {
		return 0f;
	}

	@Override
	public final void addListener(final ColorListener listener) {
	}

	@Override
	public final void removeListener(final ColorListener listener) {
	}

}
