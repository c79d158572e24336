/*
 * Joins a state stack with a Bounded so that the pair can be used as one Bounded. commit, isClosed
 * and getBounds go to the second object, and every transform, state and drawing call goes to the
 * first. No call made here is forwarded to both.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

public final class PairedSpatial implements Bounded
{
	/**
	 * Receives all StateStack and Renderer calls, drawing included.
	 */
	private final StateStack primary;
	/**
	 * Answers only the Bounded calls; drawing never reaches it through this object.
	 */
	private final Bounded secondary;

	public PairedSpatial(StateStack target, Bounded pick)
	{
		primary = target;
		secondary = pick;
	}

	public final void commit()
	{
		secondary.commit();
	}

	public final boolean isClosed()
	{
		return secondary.isClosed();
	}

	public final Rectangle2D getBounds()
	{
		return secondary.getBounds();
	}

	public final void setTransform(Transform2 transform)
	{
		primary.setTransform(transform);
	}

	public final void pop()
	{
		primary.pop();
	}

	public final Transform2 getTransform()
	{
		return primary.getTransform();
	}

	public final int depth()
	{
		return primary.depth();
	}

	public final void setLevel(int level)
	{
		primary.setLevel(level);
	}

	public final boolean isActive()
	{
		return primary.isActive();
	}

	public final void setActive(boolean active)
	{
		primary.setActive(active);
	}

	public final void setRoot(Renderer root)
	{
		primary.setRoot(root);
	}

	public final Rectangle2D getArea()
	{
		return primary.getArea();
	}

	public final void drawLine(Point33 A, Point33 B, Color color, double width)
	{
		primary.drawLine(A, B, color, width);
	}

	public final void drawPolygon(Point33[] points, int count, Color color, double width, DrawMode mode)
	{
		primary.drawPolygon(points, count, color, width, mode);
	}

	public final void drawShape(Shape2 path, Color color, double width)
	{
		primary.drawShape(path, color, width);
	}

	public final void drawItem(Drawable pattern)
	{
		primary.drawItem(pattern);
	}

	public final void begin()
	{
		primary.begin();
	}

	public final void end()
	{
		primary.end();
	}

	public final ClipResult classify(Bounds extents, Transform2 transform)
	{
		return primary.classify(extents, transform);
	}

	public final Transform2 getFrame()
	{
		return primary.getFrame();
	}

	/**
	 * Builds a new pair from clones of both halves, casting each clone back to its role.
	 */
	public final Object clone()
	{
		return new PairedSpatial((StateStack) primary.clone(), (Bounded) secondary.clone());
	}
}
