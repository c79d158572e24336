package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.Bounds;
import unnamed.DrawMode;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * Interface for text renderers.
 */
public interface TextRenderer
{
	/**
	 * Draws a line between two points.
	 *
	 * @param start the line start point.
	 * @param end the line end point.
	 * @param transform the transformation to apply to the given points.
	 * @param color the color to draw in.
	 * @param lineWeight the line weight of the drawn line.
	 */
	void drawLine(final Point33 start, final Point33 end, final Transform2 transform, final Color color, final double lineWeight);

	/**
	 * Draws a polyline.
	 *
	 * @param points the points to draw.
	 * @param count the number of points.
	 * @param transform the transformation to apply to the given points.
	 * @param color the color to draw in.
	 * @param lineWeight the line weight of the drawn line.
	 * @param mode drawing mode.
	 */
	void drawPolyline(final Point33[] points, final int count, final Transform2 transform, final Color color, final double lineWeight, final DrawMode mode);

	/**
	 * Draws a shape.
	 *
	 * @param shape the shape to draw.
	 * @param color the color to draw in.
	 * @param lineWeight the line weight of the drawn line.
	 */
	void drawShape(final Shape2 shape, final Color color, final double lineWeight);

	/**
	 * Draws a shape tree.
	 *
	 * @param entityTree the entity tree to render.
	 * @param transform the transformation to apply to the tree's points.
	 */
	void drawEntity(final ShapeInstance entityTree, final Transform2 transform);

	/**
	 * Starts drawing.
	 */
	void beginDraw();

	/**
	 * Ends drawing.
	 */
	void endDraw();

	/**
	 * Checks whether the given bounds lie outside the area of this renderer, so nothing in them needs drawing.
	 *
	 * @param transform transform to apply to the given bounds.
	 * @param bounds the bounds to test.
	 * @return {@code true} if the transformed bounds do not intersect the area
	 */
	boolean intersects(final Transform2 transform, final Bounds bounds);
}
