/*
 * Wraps a Graphics for polygon fills and line drawing, giving non-zero polygon fills through a
 * Path2D because Graphics.fillPolygon always uses the even-odd rule.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

public class GraphicsPainter {
	private final Graphics graphics;

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints, boolean isEvenOdd) {
		// Without Graphics2D, a non-zero request still falls through to the even-odd fill.
		if (!isEvenOdd && graphics instanceof Graphics2D) {
			Path2D.Double path = new Path2D.Double(Path2D.WIND_NON_ZERO);
			for (int i = 0; i < nPoints; i++) {
				if (i == 0) {
					path.moveTo(xPoints[i], yPoints[i]);
				} else {
					path.lineTo(xPoints[i], yPoints[i]);
				}
			}
			// Path2D.closePath on a path with no moveTo throws IllegalPathStateException, so zero
			// points skip it.
			if (nPoints > 0) {
				path.closePath();
			}
			((Graphics2D) graphics).fill(path);
		} else {
			graphics.fillPolygon(xPoints, yPoints, nPoints);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public GraphicsPainter(Graphics graphics) {
		this.graphics = graphics;
	}
}
