package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * Painting protocol for scene graph traversal during draw operations.
 */
public interface Painter {
	/**
	 * Draws a line segment.
	 *
	 * @param start       start point
	 * @param end         end point
	 * @param transform   current transformation
	 * @param color       stroke colour
	 * @param lineWeight  stroke width
	 */
	void drawLine(Point33 start, Point33 end, Transform2 transform, Color color,
				  double lineWeight);

	/**
	 * Draws a polygon.
	 */
	void drawPolygon(Point33[] points, int count, Transform2 transform,
					 Color color, double lineWeight, DrawMode mode);

	/**
	 * Draws a shape.
	 */
	void drawShape(Shape2 shape, Color color, double strokeWeight);

	/**
	 * Draws a nested drawable.
	 *
	 * @param nested    the node to draw
	 * @param transform the local transformation to apply
	 */
	void drawPattern(ShapeInstance nested, Transform2 transform);

	/**
	 * Tests the given bounds, transformed by the given matrix, for visibility.
	 *
	 * @param transform the transformation to apply
	 * @param bounds    the bounds to test
	 * @return the result of the test
	 */
	boolean clipVisible(Transform2 transform, Bounds bounds);

	/**
	 * Opens a group that is closed by endGroup. TextEntity brackets its glyph drawing with these
	 * two calls when hasCurves is set.
	 */
	void beginGroup();

	/**
	 * Closes the group opened by the matching beginGroup.
	 */
	void endGroup();
}
