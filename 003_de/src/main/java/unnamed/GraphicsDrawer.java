package unnamed;

import java.awt.Graphics;

/**
 * Draws lines and polygons with integer coordinates on a Graphics.
 */
final class GraphicsDrawer {
	private final Graphics g;

	GraphicsDrawer(Graphics g) {
		this.g = g;
	}

	final void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * A closed polygon also joins its last point to the first.
	 */
	final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints, boolean closed) {
		if (closed) {
			g.drawPolygon(xPoints, yPoints, nPoints);
		} else {
			g.drawPolyline(xPoints, yPoints, nPoints);
		}
	}
}
