/*
 * Draws lines, polylines, faces and drawable shapes onto a Graphics2D. Every point is first mapped
 * through the renderer's current transform, and drawing is clipped to a rectangle fixed at
 * construction. Lines become two-point polylines. Polylines are transformed into reusable integer
 * coordinate arrays and handed to ClipTolerance, which fills or outlines them. Faces are rebuilt
 * as a LinePath in device space and drawn only when they touch the clip rectangle. The coordinate
 * arrays, segment array, path and working point are reused on every call, so one instance must not
 * serve two threads at once; clone gives each copy its own buffers.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.Areas;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.ClipTolerance;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Tuple3Base;

/**
 * Renderer which transforms all points with its current transform and draws the
 * result onto a graphics context, clipped to given bounds.
 */
public final class ClippedPolylineRenderer extends AntialiasedRenderer2 {

    // ==================================================
    // Members
    // --------------------------------------------------

    /** The clipping bounds */
    private final Rectangle bounds;

    /** The transformed x values */
    private int[] xs = new int[1024];

    /** The transformed y values */
    private int[] ys = new int[1024];

    /** A 2-point segment */
    private Point33[] segment = new Point33[2];

    /** The path built from a {@link Shape2}'s shape */
    private LinePath path;

    /** The {@link Point33} used while transforming points */
    private Point33 point = new Point33();

    /** The coordinate array used when iterating a shape's path */
    private double[] coords = new double[6];

    // ==================================================
    // Constructor
    // --------------------------------------------------

    /**
     * Public constructor
     * @param transform the transform for the polyline
     * @param graphics the graphics context
     * @param initialClip the initial clip for the graphics context
     */
    public ClippedPolylineRenderer(Transform2 transform, Graphics2D graphics, Rectangle initialClip) {
        this(transform, graphics, initialClip, true);
    }

    /**
     * Private constructor
     * @param transform the transform for the polyline
     * @param graphics the graphics context
     * @param initialClip the initial clip for the graphics context
     */
    private ClippedPolylineRenderer(Transform2 transform, Graphics2D graphics, Rectangle initialClip, boolean restoreSettings) {
        super(transform, graphics, true);
        // An empty path that onFace resets and refills on every call.
        path = Areas.newPath(0);
        // Copies the clip, so later changes to the caller's rectangle do not move the bounds used
        // by onPolyline, onFace and classify.
        bounds = new Rectangle(initialClip);
        // The graphics clip is set to the same rectangle, so drawing that bypasses ClipTolerance,
        // such as onShape, is still clipped.
        this.graphics.setClip(initialClip);
    }

    // ==================================================
    // Inherited Methods
    // --------------------------------------------------

    @Override
    protected final boolean onLine(Point33 p1, Point33 p2, Color color, double weight) {
        // Reuses one array instead of allocating per line; the line goes through onPolyline as an
        // open two-point polyline, so it is never closed.
        segment[0] = p1;
        segment[1] = p2;
        return onPolyline(segment, 2, color, weight, DrawMode.DRAW_OPEN);
    }

    @Override
    protected final boolean onPolyline(Point33[] points, int length, Color color,
                                       double weight, DrawMode drawMode) {
        int pointCount = length;
        // Does this closed polygon has to be closed?
        boolean close;
        // Any mode other than DRAW_OPEN closes the shape, but only when it has more than two
        // points. A closed triangle of 3 points needs 4 slots, the last repeating the first, while
        // a closed 2-point polyline stays one segment.
        if ((close = ((drawMode != DrawMode.DRAW_OPEN) && (length > 2))) == true) pointCount++;
        // Are the internal arrays big enough
        if (pointCount > xs.length) {
            // Grows to at least double the old size to limit reallocations: with 1024 slots, 1500
            // points give 2048 and 3000 points give 3000. Old contents are not copied because
            // every used slot is rewritten below.
            int newLength = (pointCount >= (2 * xs.length)) ? pointCount : (2 * xs.length);
            xs = new int[newLength];
            ys = new int[newLength];
        }

        Transform2 currentTransform = getCurrentTransform();
        Point33 point = this.point;
        // Each point is copied into the working point before it is transformed, so the caller's
        // points stay unchanged. Only x and y are kept, and the int casts truncate them toward
        // zero.
        for (int i = length - 1; i >= 0; --i) {
            point.set((Tuple3Base)points[i]);
            currentTransform.transformInPlace(point);
            xs[i] = (int)point.x;
            ys[i] = (int)point.y;
        }
        // Close the polyline if needed
        if (close) {
            // Done after the loop because the loop runs backwards and slot 0 holds its transformed
            // value only once it has finished.
            xs[length] = xs[0];
            ys[length] = ys[0];
        }
        // Draw transformed coordinates to canvas
        graphics.setColor(color);
        // Colour and stroke width are set on the shared graphics context and stay in effect after
        // this call returns.
        setStrokeWidth(weight);
        if (drawMode == DrawMode.DRAW_FILLED) {
            // The result is whatever ClipTolerance reports. DRAW_FILLED fills; every other mode,
            // closed ones included, draws only the outline.
            return ClipTolerance.fillPolygon(graphics, xs, ys, pointCount, bounds);
        } else {
            return ClipTolerance.drawClippedPolygon(graphics, xs, ys, pointCount, bounds);
        }
    }

    @Override
    protected final boolean onFace(Shape2 shape, Color color, double weight) {
        path.reset();
        // Combines the renderer transform with the shape's own transform, so each path point needs
        // a single transformInPlace call.
        Transform2 m = getCurrentTransform().concatenate(shape.getTransform());
        double[] coords = this.coords;

        // A null AffineTransform makes the iterator yield the shape's untransformed coordinates,
        // leaving all mapping to m.
        for(PathIterator pi = shape.getShape().getPathIterator(null); !pi.isDone(); pi.next()) {
            switch(pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    // z is reset before every transform because point is shared and may still hold
                    // a value from an earlier segment or call.
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    path.moveTo(point);
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    path.lineTo(point);
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    // The first control point is copied to locals because point is then reused for
                    // the end point and would overwrite it.
                    double x1 = point.x;
                    double y1 = point.y;
                    point.x = coords[2];
                    point.y = coords[3];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    path.quadTo(x1, y1, point.x, point.y);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    point.x = coords[0];
                    point.y = coords[1];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    double x1 = point.x;
                    double y1 = point.y;
                    point.x = coords[2];
                    point.y = coords[3];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    double x2 = point.x;
                    double y2 = point.y;
                    point.x = coords[4];
                    point.y = coords[5];
                    point.z = 0.0;
                    m.transformInPlace(point);
                    path.curveTo(x1, y1, x2, y2, point.x, point.y);
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    path.close();
                    break;
                }
            }
        }
        // Nothing is drawn and false is returned when the transformed path is empty or misses the
        // clip rectangle entirely. A partial overlap is drawn and cut by the graphics clip.
        if (!path.isEmpty() && path.intersects(bounds)) {
            graphics.setColor(color);
            if (shape.isFilled()) {
                graphics.fill(path);
            } else {
                // Stroke width is set only for outlined shapes; filled ones keep whatever width
                // was set before.
                setStrokeWidth(weight);
                graphics.draw(path);
            }
            return true;
        }
        return false;
    }

    @Override
    protected final boolean onShape(Drawable drawable) {
        // The drawable paints straight onto the graphics context, bypassing ClipTolerance and the
        // bounds test, so this method always reports true.
        drawable.transform(getCurrentTransform()).render(graphics);
        return true;
    }

    @Override
    public final ClipResult classify(Bounds extents, Transform2 ocsToDcs) {
        // Classifies the extents against the clip rectangle after mapping them through ocsToDcs
        // combined with the current transform.
        return Areas.classifyBounds(bounds, ocsToDcs.concatenate(getCurrentTransform()), extents);
    }

    @Override
    public final Transform2 getTransform() {
        return getCurrentTransform();
    }

    @Override
    public final Transform2 getIdentityTransform() {
        return Transform2.IDENTITY;
    }

    @Override
    public final Rectangle2D getArea() {
        // Returns the same Rectangle used for clipping, so a caller that changes it changes what
        // later calls clip to.
        return bounds;
    }

    // ==================================================
    // Overrides
    // --------------------------------------------------

    @Override
    public final Object clone() {
        // Scratch buffers are replaced after super.clone so that the two renderers do not write
        // into each other's arrays. The final bounds rectangle is not replaced.
        ClippedPolylineRenderer clone = (ClippedPolylineRenderer)super.clone();
        clone.coords = coords.clone();
        clone.xs = xs.clone();
        clone.ys = ys.clone();
        clone.segment = Point33.copyOf(segment);
        clone.path = Areas.newPath(0);
        clone.point = new Point33();
        return clone;
    }
}
