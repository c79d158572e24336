package unnamed;

import java.awt.Graphics;

/**
 * Forwards drawing calls to the given Graphics, which it never disposes.
 */
public class GraphicsPainter {
	private final Graphics graphics;

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints, boolean isEvenOdd) {
		graphics.fillPolygon(xPoints, yPoints, nPoints);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public GraphicsPainter(Graphics graphics) {
		this.graphics = graphics;
	}
}
