package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;

import unnamed.Bounds;
import unnamed.DrawMode;
import unnamed.Point22;
import unnamed.Transform;

/** Painter interface for flat entities.
 * This is an abstraction for the entities to draw themselves.
 *
 */
public interface FlatPainter {
    /** Paints a line interval.
     * The interval coordinates are in the local
     * coordinate system. The transformation is applied when drawing the line.
     * @param source the start point.
     * @param target the end point.
     * @param transform the current transformation to apply.
     * @param cl the line color, which should be set before drawing.
     */
    void drawLine(final Point22 source, final Point22 target,
                  final Transform transform, final Color cl);

    /** Paints a polygon/polyline.
     * The points are in the local coordinate system.
     * The transformation is applied when drawing the polyline.
     * @param points the array of points.
     * @param count the number of points.
     * @param transform the current transformation to apply.
     * @param cl the line color, which should be set before drawing.
     * @param closed the draw mode (open or closed).
     */
    void drawPolyline(final Point22[] points, final int count,
                      final Transform transform, final Color cl, final DrawMode closed);

    /** Draws a shape.
     * @param shape the shape to draw
     * @param transform the local offset position.
     * @param cl the stroke color.
     * @param filled <code>true</code> if the shape should be filled.
     */
    void drawShape(final Shape shape, final Transform transform,
                   final Color cl, final boolean filled);

    /**
     * Every beginClip must be matched by an endClip. FlatText calls endClip in a finally block.
     */
    void beginClip();
    /**
     * Callers of isClipped return without drawing when it answers true.
     */
    void endClip();

    /**
     * Checks whether drawing within the given bounds can be skipped.
     * @param transform the local offset transform to apply.
     * @param clip the clipping bounds.
     * @return <code>true</code> if nothing within the bounds needs to be drawn.
     */
    boolean isClipped(
            final Transform transform, final Bounds clip);

}
