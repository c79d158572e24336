package de.torrino.geom;

/**
 * Draws lines given in integer (device) coordinates.
 */
public interface LineDrawer {
	void drawPolyline(int[] xPoints, int[] yPoints, int nrPoints);

	void drawPolygon(int[] xPoints, int[] yPoints, int nrPoints);

	void drawLine(int x1, int y1, int x2, int y2);
}
