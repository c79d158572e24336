/*
 * Paints the zoom window tool's drag feedback: an outline between the press point and the current
 * point, plus, for filled tools, a translucent box stretched to the view's aspect ratio.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.ViewPainter;

/**
 * Zoom window painter class.
 */
final class ZoomRectPainter implements ViewPainter {

  private ZoomWindowTool zoomTool;

  /**
   * Class constructor.
   * @param zt zoom tool, that this painter is associated with.
   */
  ZoomRectPainter(ZoomWindowTool zt) {
    zoomTool = zt;
  }

  @Override
  public final void paint(Graphics g, Dimension size, boolean erase) {
    Color color = zoomTool.viewer.getFeedbackColor();
    g.setColor(color);
    int x = zoomTool.startX;
    int y = zoomTool.startY;
    int w = zoomTool.currentX - zoomTool.startX;
    int h = zoomTool.currentY - zoomTool.startY;
    // A drag left or up gives a negative extent, so the origin moves to keep drawRect's size
    // positive.
    if (w < 0) {
      x += w;
      w = -w;
    }
    if (h < 0) {
      y += h;
      h = -h;
    }
    g.drawRect(x, y, w, h);
    if (zoomTool.filled && ZoomWindowTool.ZOOM_IN_ALPHA > 0) {
      if (color.getAlpha() != ZoomWindowTool.ZOOM_IN_ALPHA) {
        g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), ZoomWindowTool.ZOOM_IN_ALPHA));
      }
      final Dimension designerSize = zoomTool.viewer.getViewSize();
      double rw = designerSize.width;
      double zoomXFactor = rw / w;
      double rh = designerSize.height;
      double zoomYFactor = rh / h;
      // Example: view 800x600, box 100x100 gives factors 8 and 6, so width becomes 133 and x
      // shifts by -16.
      if (zoomXFactor > zoomYFactor) {
        final int zoomWidth = (int)(w * zoomXFactor / zoomYFactor);
        x += (w - zoomWidth) / 2;
        w = zoomWidth;
      } else {
        final int zoomHeight = (int)(h * zoomYFactor / zoomXFactor);
        y += (h - zoomHeight) / 2;
        h = zoomHeight;
      }
      g.fillRect(x, y, w, h);
    }
  }
}
