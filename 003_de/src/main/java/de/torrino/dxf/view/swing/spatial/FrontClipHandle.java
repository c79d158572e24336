package de.torrino.dxf.view.swing.spatial;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;

/**
 * Handle for the front clip distance, placed rulerX − scale × offsetY pixels from the left. It is
 * always drawn with the solid stroke.
 */
final class FrontClipHandle extends HandleBase
{
	private ProjectionWidget owner;

	FrontClipHandle(ProjectionWidget owner, Cursor cursor, Shape shape)
	{
		super(owner, cursor, shape);
		this.owner = owner;
	}

	/**
	 * Draws a solid vertical line at the handle and the handle itself,
	 * red while active.
	 */
	@Override
	public final void draw(Graphics2D g)
	{
		if (this.owner.manipulator != null)
		{
			g.setColor(this.isActive() ? Color.red : Color.black);
			g.setStroke(ProjectionWidget.solidStroke);
			g.drawLine(this.anchor.x, 4, this.anchor.x, this.owner.getSize().height - 4);
			this.fillShape(g);
		}
	}

	/**
	 * Horizontal dragging changes the front clip distance.
	 */
	@Override
	public final void drag(int dx, int dy)
	{
		if (dx != 0)
		{
			// The anchor moves at once for feedback, then updatePosition recomputes it from the
			// new value.
			this.anchor.translate(dx, 0);
			// A drag of dx pixels changes the distance by dx / scale model units; dragging right
			// lowers it.
			this.owner.manipulator.setFrontClipDistance(this.owner.manipulator.getFrontClipDistance() - dx / this.owner.scale);
			this.updatePosition();
		}
	}

	@Override
	public final void updatePosition()
	{
		if (this.owner.manipulator != null)
		{
			Dimension size = this.owner.getSize();
			double topY = this.owner.getRulerX() - this.owner.scale * this.owner.manipulator.getFrontClipDistance();
			// Same vertical placement as the reference distance handle, 16 px above the bottom
			// edge.
			this.anchor = new Point((int) topY, size.height - 8 - 8);
		}
		else
		{
			this.anchor = null;
		}
	}

	/**
	 * Listens for changes to the manipulator's
	 * <tt>FrontClipDistance</tt> property to update this handle's position.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		if ("ProjectionManipulator.FrontClipDistance".equals(e.getPropertyName()))
		{
			this.updatePosition();
		}
	}

	/**
	 * Returns the tool tip with the front clip distance.
	 */
	@Override
	public final String getToolTipText()
	{
		if (this.owner.manipulator != null)
		{ return de.torrino.i18n.I18n.format("tttProjFrontClipDist", this.owner.manipulator.getFrontClipDistance()); }
		else
		{ return null; }
	}
}
