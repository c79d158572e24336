package de.torrino.dxf.view.swing.spatial;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Recomputes the scale of a {@link ProjectionWidget} when its size changes, since the ruler
 * length follows the widget width.
 */
final class ResizeListener extends ComponentAdapter
{
	private final ProjectionWidget widget;

	ResizeListener(ProjectionWidget widget)
	{
		this.widget = widget;
	}

	@Override
	public final void componentResized(final ComponentEvent e)
	{
		widget.updateScale();
		widget.repaint();
	}
}
