/*
 * Paints the rotate tool's overlay from its center and angles, where negative infinity means no
 * angle. It draws rings at the pivot and a long ray along the current angle, clipped to the view.
 * While a rotation is under way it also draws a start ray and a filled sector from the start angle
 * to the current one.
 */
package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Arc2D;

import unnamed.ClipUtil;
import unnamed.OverlayPainter;

final class RotateRenderer implements OverlayPainter {
  private RotateTool tool;

  RotateRenderer(RotateTool t) {
    this.tool = t;
  }

  @Override
  public final void paintLayer(Graphics g, Dimension dimension, boolean ignore) {
    // The painted size is fed to the tool first, which rescales the pivot if the view was resized.
    RotateTool.applySize(this.tool, dimension);
    g.setColor(this.tool.view.getOverlayColor());
    final Point centerPoint = new Point((int) this.tool.center.getX(), (int) this.tool.center.getY());
    g.drawOval(centerPoint.x - 3, centerPoint.y - 3, 6, 6);
    // The 12-pixel ring marks the radius inside which a press moves the pivot instead of rotating.
    g.drawOval(centerPoint.x - 12, centerPoint.y - 12, 24, 24);
    double a = tool.angle;
    if (a != Double.NEGATIVE_INFINITY) {
      if (tool.startAngle != Double.NEGATIVE_INFINITY) {
        double delta = a - tool.startAngle;
        // Wraps the sweep into -pi to pi so the sector takes the short way: a start of 170° and a
        // current angle of -170° give -340°, which becomes +20°. Sine terms are subtracted because
        // screen y grows downward.
        if (delta > Math.PI) {
          delta -= 2 * Math.PI;
        } else if (delta < -Math.PI) {
          delta += 2 * Math.PI;
        }
        g.drawLine(
                centerPoint.x,
                centerPoint.y,
                centerPoint.x + (int) (36 * Math.cos(tool.startAngle)),
                centerPoint.y - (int) (36 * Math.sin(tool.startAngle))
        );
        Arc2D.Double arc = new Arc2D.Double(centerPoint.x - 24, centerPoint.y - 24,
                48, 48,
                Math.toDegrees(tool.startAngle),
                Math.toDegrees(delta),
                Arc2D.PIE
        );
        ((Graphics2D) g).fill(arc);
      }
      // Width plus height exceeds any distance within the view, so the ray always reaches an edge
      // before clipping.
      final int length = dimension.width + dimension.height;
      int ax = centerPoint.x + (int) (length * Math.cos(a)), ay = centerPoint.y - (int) (length * Math.sin(a));
      ClipUtil.drawClippedLine(g, centerPoint.x, centerPoint.y, ax, ay, 0, dimension.width, 0, dimension.height);
    }
  }
}
