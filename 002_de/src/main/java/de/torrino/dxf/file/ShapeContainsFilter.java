package de.torrino.dxf.file;

import java.awt.Shape;

import unnamed.Predicate;
import unnamed.Point22;

/**
 * Filter for points contained within a given shape.
 */
final class ShapeContainsFilter implements Predicate
{
	private Shape shape;

	/**
	 * ctor
	 *
	 * @param hatch    the hatch object to which this filter applies
	 * @param _shape the shape which has to contain accepted points
	 */
	ShapeContainsFilter(DxfHATCH hatch, Shape _shape)
	{
		// The hatch is not kept; only the shape decides acceptance.
		shape = _shape;
	}

	/**
	 * @return <code>true</code> if the object is acceptable
	 */
	@Override
	public final boolean test(Object object)
	{
		Point22 pt = (Point22) object;
		// Objects must be Point22. Acceptance follows Shape.contains, so points lying exactly on
		// the outline may be rejected.
		return shape.contains(pt.getX(), pt.getY());
	}
}
