/*
 * Passes LineDrawer calls straight through to the AWT Graphics given at construction, forwarding
 * the integer coordinate arrays, point counts and line endpoints unchanged.
 */
package de.torrino.geom;

import java.awt.Graphics;

public class GraphicsLineDrawer implements LineDrawer {
	private final Graphics graphics;
	public GraphicsLineDrawer(Graphics graphics) {
		this.graphics = graphics;
	}
	public void drawPolyline(int[] xPoints, int[] yPoints, int nrPoints) {
		graphics.drawPolyline(xPoints, yPoints, nrPoints);
	}
	public void drawPolygon(int[] xPoints, int[] yPoints, int nrPoints) {
		graphics.drawPolygon(xPoints, yPoints, nrPoints);
	}
	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}
}
