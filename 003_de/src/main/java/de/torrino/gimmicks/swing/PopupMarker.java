package de.torrino.gimmicks.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Paints the small triangle in the lower right corner of a tool bar button whose action has a
 * popup menu.
 */
public final class PopupMarker {

  private PopupMarker() {
  }

  /**
   * @param g the graphics of the button
   * @param background the background color of the button; the marker is drawn in its contrast
   * @param size the size of the button
   */
  public static void paint(final Graphics2D g, final Color background, final Dimension size) {
    final int x = size.width - 2;
    final int y = size.height - 2;
    final Polygon triangle = new Polygon(new int[] {x - 5, x, x}, new int[] {y, y - 5, y}, 3);
    final boolean dark = background != null
        && (background.getRed() + background.getGreen() + background.getBlue()) < 3 * 128;
    g.setColor(dark ? Color.white : Color.black);
    g.fillPolygon(triangle);
  }
}
