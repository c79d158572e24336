/*
 * A thin delegate over an AWT Graphics that forwards polygon fills and line draws. fillPolygon
 * ignores its boolean argument.
 */
package unnamed;

import java.awt.Graphics;

public class GraphicsWrapper {
    private final Graphics graphics;

    public void fillPolygon(int[] xy, int[] z, int length, boolean b) {
        graphics.fillPolygon(xy, z, length);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public GraphicsWrapper(Graphics graphics) {
        this.graphics = graphics;
    }
}
