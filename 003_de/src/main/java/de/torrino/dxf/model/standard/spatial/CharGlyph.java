package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.fonts.CharShape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Vector2;

/**
 * Holds and renders a character specified as a CharShape object.
 */
public final class CharGlyph
{
	private final CharShape charShape;
	private final boolean vertical;
	private final boolean visible;

	/**
	 * Creates a glyph.
	 * @param aCharShape the char shape object.
	 * @param isVertical True, if the character should be vertical,
	 * and not have its "horizontal" (rotated text) shape.
	 */
	public CharGlyph(CharShape aCharShape, boolean isVertical)
	{
		this.charShape = aCharShape;
		this.vertical = isVertical;
		// Visibility is fixed at construction. A shape with no contours in this orientation is
		// never drawn.
		visible = charShape.getContourCount(vertical) > 0;
	}

	/**
	 * Render the character.
	 * @param renderer A TextRenderer object.
	 * @param trans the Transform to position and draw the text.
	 * @param color the foreground color as an AWT color.
	 * @param shapeLength the line width
	 */
	public final void draw(TextRenderer renderer, Transform2 trans,
						   Color color, double shapeLength)
	{
		if (visible) {
			// This form positions the outline with trans; the form below passes no transform.
			renderer.drawShape(new Shape2(charShape.getOutline(vertical), trans, charShape.isComposite()), color, shapeLength);
		}
	}

	public final void draw(TransformingVisitor renderer, Color color, double shapeLength)
	{
		if (visible) {
			renderer.drawShape(new Shape2(charShape.getOutline(vertical), charShape.isComposite()), color, shapeLength);
		}
	}

	/**
	 * Returns the advance of the character.
	 * @return a Vector2 object
	 */
	public final Vector2 getBounds()
	{
		return charShape.getAdvance(vertical);
	}

	final Point33[][] getPoints()
	{
		float[][][] polygons = charShape.getPolygons(vertical);

		// Returns null rather than an empty array when there are no polygons, so callers must
		// check.
		if (polygons.length > 0) {
			final Point33[][] polyPoints = new Point33[polygons.length][];
			for (int i1 = 0; i1 < polygons.length; ++i1) {
				polyPoints[i1] = new Point33[polygons[i1].length];
				for (int i2 = 0; i2 < polygons[i1].length; ++i2) {
					// Only the first two floats of each point are used; z is always 0.
					polyPoints[i1][i2] = new Point33(polygons[i1][i2][0], polygons[i1][i2][1], 0);
				}
			}
			return polyPoints;
		}
		return null;
	}

	/**
	 * Returns the contour count for the chosen orientation.
	 */
	final int getAdvance()
	{
		return charShape.getContourCount(vertical);
	}

	/**
	 * Returns a path iterator for the glyph outline, translated by x and y.
	 * @param x
	 * @param y
	 * @return a PathIterator instance
	 */
	public final PathIterator getPathIterator(double x, double y)
	{
		final Shape shape = charShape.getOutline(vertical);
		// The outline is shifted by x and y before iteration.
		return shape.getPathIterator(AffineTransform.getTranslateInstance(x, y));
	}

	/**
	 * Returns the composite flag of the char shape.
	 * @return the composite flag
	 */
	public final boolean isEmpty()
	{
		return charShape.isComposite();
	}
}
