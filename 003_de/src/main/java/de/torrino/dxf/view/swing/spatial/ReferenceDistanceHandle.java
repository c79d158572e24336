package de.torrino.dxf.view.swing.spatial;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;

/**
 * Handle for the reference distance, placed rulerX − scale × span pixels from the left.
 */
final class ReferenceDistanceHandle extends HandleBase
{
	private ProjectionWidget owner;

	ReferenceDistanceHandle(ProjectionWidget owner, Cursor cursor, Shape shape)
	{
		super(owner, cursor, shape);
		this.owner = owner;
	}

	/**
	 * Draws a vertical line at the handle and the handle itself,
	 * red and solid while active.
	 */
	@Override
	public final void draw(Graphics2D g)
	{
		if (this.anchor != null)
		{
			g.setColor(this.isActive() ? Color.red : Color.black);
			g.setStroke(this.isActive() ? ProjectionWidget.solidStroke
										: ProjectionWidget.dottedStroke);
			g.drawLine(this.anchor.x, 4, this.anchor.x, this.owner.getSize().height - 4);
			this.fillShape(g);
		}
	}

	/**
	 * Horizontal dragging changes the reference distance.
	 */
	@Override
	public final void drag(int dx, int dy)
	{
		// The anchor moves at once for feedback, then updatePosition recomputes it from the new
		// value.
		if (dx != 0)
		{
			this.anchor.translate(dx, 0);
			// Dragging right shortens the distance. Example: scale 15.3 and dx 153 reduce the span
			// by 10.
			this.owner.manipulator.setReferenceDistance(this.owner.manipulator.getReferenceDistance() - dx / this.owner.scale);
			this.updatePosition();
		}
	}

	@Override
	public final void updatePosition()
	{
		if (this.owner.manipulator != null)
		{
			Dimension size = this.owner.getSize();
			// Example: rulerX 180, scale 15.3 and span 10 give x = 27.
			double tiltY = (this.owner.getRulerX() - this.owner.scale * this.owner.manipulator.getReferenceDistance());
			// Sits 16 px above the bottom edge, so the 8-pixel shape stays 8 px clear of it.
			this.anchor = new Point((int) tiltY, size.height - 8 - 8);
		}
		else
		{
			this.anchor = null;
		}
	}

	/**
	 * Listens for changes to the manipulator's
	 * <tt>ReferenceDistance</tt> property to update this handle's position.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		if ("ProjectionManipulator.ReferenceDistance".equals(e.getPropertyName()))
		{
			this.updatePosition();
		}
	}

	/**
	 * Returns the tool tip with the current reference distance.
	 */
	@Override
	public final String getToolTipText()
	{
		if (this.owner.manipulator != null)
		{ return de.torrino.i18n.I18n.format("tttProjReferenceDistance", this.owner.manipulator.getReferenceDistance(), this.owner.manipulator.normalizeAngle(this.owner.manipulator.getReferenceDistance())); }
		else
		{ return null; }
	}
}
