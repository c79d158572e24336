/*
 * Draws on a Graphics2D by building shapes: polylines and polygons are copied into new
 * GeometryTool shapes sized to nrPoints and then stroked, and single lines become a Line2D.
 */
package de.torrino.geom;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class GraphicsLineDrawer2D implements LineDrawer2D {
	private final Graphics2D graphics;
	public GraphicsLineDrawer2D(Graphics2D graphics) {
		this.graphics = graphics;
	}
	public void drawPolyline(Point2D[] points, int nrPoints) {
		PolylineShape polyline = GeometryTool.createPolyline(nrPoints);
		// Only the first nrPoints entries are read, so the points array must hold at least that
		// many.
		for (int p=0; p<nrPoints; ++p) {
			polyline.addVertex(points[p]);
		}
		graphics.draw(polyline);
	}
	public void drawPolygon(Point2D[] points, int nrPoints) {
		PolygonShape polygon = GeometryTool.createPolygon(nrPoints);
		for (int p=0; p<nrPoints; ++p) {
			polygon.addVertex(points[p]);
		}
		graphics.draw(polygon);
	}
	public void drawLine(Point2D start, Point2D end) {
		graphics.draw(new Line2D.Double(start, end));
	}
}
