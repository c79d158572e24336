package de.torrino.dxf.view.swing.spatial;

import java.awt.Graphics;

import javax.swing.JComponent;

import unnamed.DrawingDefaults;

/**
 * The {@link JComponent} used as {@link de.torrino.dxf.view.swing.spatial.ProjectionView}'s {@link java.awt.Component}.
 * The canvas only draws what the {@link de.torrino.dxf.view.swing.spatial.ProjectionView}
 * paints.
 */
final class ProjectionCanvas extends JComponent
{
	private ProjectionView view;

	ProjectionCanvas(ProjectionView view)
	{
		super();
		this.view = view;

		// Painting is delegated entirely to the view's paintContent.
		this.setDoubleBuffered(false);
		// Opaque means Swing paints nothing behind this canvas, so paintContent has to cover the
		// whole area.
		this.setOpaque(true);
		// set a minimum size
		this.setMinimumSize(DrawingDefaults.DEFAULT_SIZE);
	}

	/**
	 * Overridden to just call paint().
	 */
	@Override
	public final void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Invoke {@link de.torrino.dxf.view.swing.spatial.ProjectionView#paint(Graphics)}.
	 */
	@Override
	public final void paint(Graphics g)
	{
		this.view.paint(g);
	}
}
