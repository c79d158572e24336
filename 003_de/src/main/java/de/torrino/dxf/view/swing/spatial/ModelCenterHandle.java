package de.torrino.dxf.view.swing.spatial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;

import unnamed.Point3;
import unnamed.Transform2;
import unnamed.Vector32;

/**
 * The handle that represents the model center point.
 * A drag operation moves the model.
 */
final class ModelCenterHandle extends HandleBase
{
	private ProjectionWidget owner;

	ModelCenterHandle(ProjectionWidget owner, Cursor cursor, Shape shape)
	{
		super(owner, cursor, shape);
		this.owner = owner;
	}

	/**
	 * Draws the handle filled, red while active, with a white outline.
	 */
	@Override
	public final void draw(Graphics2D g)
	{
		if (this.anchor != null)
		{
			g.setColor(this.isActive() ? Color.red : Color.black);
			this.fillShape(g);
			g.setStroke(new BasicStroke(2.0f));
			g.setColor(Color.white);
			this.drawShape(g);
		}
	}

	/**
	 * Horizontal and vertical dragging moves the model by the
	 * displacement transformed back by the inverse axis matrix.
	 */
	@Override
	public final void drag(int dx, int dy)
	{
		if ((dx != 0) || (dy != 0))
		{
			this.anchor.translate(dx, dy);
			// Pixel deltas are mapped back into model axes through the inverse axis matrix.
			Vector32 displacement = new Vector32(dx, dy, 0);
			Transform2 inverse = this.owner.createAxisMatrix().invert();
			// If the matrix cannot be inverted, the raw pixel delta is passed on unchanged.
			if (inverse != null)
			{
				inverse.transformInPlace(displacement);
			}
			this.owner.manipulator.translateView(displacement);
		}
	}

	/**
	 * Updates the handle position from the
	 * manipulator's model center.
	 */
	@Override
	public final void updatePosition()
	{
		if (this.owner.manipulator != null)
		{
			Point3 offset = this.owner.manipulator.getViewPoint();
			// Without a selection model there is no anchor, so draw skips the handle and the tool
			// tip is null.
			if (offset == null)
			{
				this.anchor = null;
				return;
			}
			else
			{
				Point3 anchor = this.owner.getTransform().transformMatrix(offset);
				// Coordinates are truncated to whole pixels.
				this.anchor = new Point((int) anchor.getX(), (int) anchor.getY());
			}
		}
		else
		{
			this.anchor = null;
		}
	}

	/**
	 * Listens for <tt>Moved</tt> property changes
	 * to update this handle's position.
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent e)
	{
		if ("Model.Moved".equals(e.getPropertyName()))
		{
			this.updatePosition();
		}
	}

	/**
	 * Returns the tool tip with the model center coordinates,
	 * together with the absolute tilt.
	 */
	@Override
	public final String getToolTipText()
	{
		if (this.owner.manipulator != null)
		{
			Point3 offset = this.owner.manipulator.getViewPoint();
			if (offset != null)
			{ return de.torrino.i18n.I18n.format("tttProjModelCenter", offset.getX(), offset.getY(), offset.getZ(), Math.abs(this.owner.manipulator.getViewDepth())); }
			else
			{ return null; }
		}
		else
		{ return null; }
	}
}
