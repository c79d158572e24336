package de.torrino.geom;

import java.awt.geom.Point2D;

/**
 * Draws lines given in floating point coordinates.
 */
public interface LineDrawer2D {
	void drawPolyline(Point2D[] points, int nrPoints);

	void drawPolygon(Point2D[] points, int nrPoints);

	void drawLine(Point2D start, Point2D end);
}
