/*
 * Overlay that draws RotateTool's state: two circles at the rotation center and, once a current
 * angle exists, a ray toward it. While a rotation drag is running it also draws the start ray and
 * a filled pie for the swept angle. It reads the tool's fields directly. It first passes the
 * canvas size to the tool, so the center follows resizes.
 */
package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Arc2D;

import unnamed.ClipTolerance;
import unnamed.LayerOverlay;

/**
 * Klasse zum Zeichnen der Winkelanzeige.
 *
 */
final class RotatePainter implements LayerOverlay {
    private RotateTool tool;

    /**
     * Konstruktor.
     *
     * @param tool ein Rotations-Tool
     */
    RotatePainter(final RotateTool tool) {
        this.tool = tool;
    }

    @Override
    public final void paintOverlay(final Graphics g, final Dimension canvasSize, final boolean printMode) {
        // This must run before the center is read, since a resize rescales rotationCenter.
        this.tool.updateViewSize(canvasSize);
        g.setColor(tool.view.getForegroundColor());
        final Point clingpoint = new Point((int) tool.rotationCenter.getX(),
                (int) tool.rotationCenter.getY());
        g.drawOval(clingpoint.x - 3, clingpoint.y - 3, 6, 6);
        // The 12-pixel ring matches the radius inside which RotateTool treats a press as moving
        // the center rather than rotating.
        g.drawOval(clingpoint.x - 12, clingpoint.y - 12, 24, 24);

        final double endAngle = tool.currentAngle;
        // NEGATIVE_INFINITY marks an unset angle. No ray or pie is drawn until the mouse has been
        // outside the 12-pixel zone.
        if (endAngle != Double.NEGATIVE_INFINITY) {
            if (tool.startAngle != Double.NEGATIVE_INFINITY) {
                double delta = endAngle - tool.startAngle;
                // Brings the sweep into the range -π to π so the pie takes the short way round. A
                // start of 170° and an end of -170° give -340°, which is corrected to +20°.
                if (delta > Math.PI) {
                    delta -= 2 * Math.PI;
                } else if (delta < -Math.PI) {
                    delta += 2 * Math.PI;
                }
                // Screen y grows downward, so the sine is subtracted to match the counterclockwise
                // angles that RotateTool computes with atan2.
                g.drawLine(clingpoint.x, clingpoint.y,
                        clingpoint.x + (int) (36 * Math.cos(tool.startAngle)),
                        clingpoint.y - (int) (36 * Math.sin(tool.startAngle))
                );
                final Arc2D.Double angleTri = new Arc2D.Double(
                        clingpoint.x - 24,
                        clingpoint.y - 24,
                        48,
                        48,
                        Math.toDegrees(tool.startAngle),
                        Math.toDegrees(delta),
                        Arc2D.PIE
                );
                ((Graphics2D) g).fill(angleTri);
            }
            // Width plus height exceeds the canvas diagonal, so a ray from a center inside the
            // canvas always reaches the edge before it is clipped to the canvas rectangle.
            final int radius = canvasSize.width + canvasSize.height;
            ClipTolerance.drawClippedLine(g,
                    clingpoint.x,
                    clingpoint.y,
                    clingpoint.x + (int) (radius * Math.cos(endAngle)),
                    clingpoint.y - (int) (radius * Math.sin(endAngle)),
                    0, canvasSize.width,
                    0, canvasSize.height);
        }
    }
}
