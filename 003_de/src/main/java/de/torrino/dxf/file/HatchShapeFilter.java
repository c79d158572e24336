/*
 * Accepts a point only when it lies inside the shape given at construction; test casts its
 * argument to Point2.
 */
package de.torrino.dxf.file;

import java.awt.Shape;

import unnamed.Point2;
import unnamed.Predicate;

/**
 * Predicate for hatches and their shape
 */
final class HatchShapeFilter implements Predicate
{
	HatchShapeFilter(DxfHATCH h, Shape s)
	{
		this.shape = s;
	}

	@Override
	public final boolean test(Object object)
	{
		Point2 p = (Point2)object;
		return shape.contains(p.getX(), p.getY());
	}

	private Shape shape;
}
