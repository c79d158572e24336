package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.measure.PhysicalLength;

import java.awt.Color;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * Renderer which forwards all drawing calls to a {@link TextRenderer}, applying a fixed transform.
 */
public final class DelegatingSpatialView implements Renderer {
    /**
     * The target we are delegating the rendering calls to
     */
    private final TextRenderer target;

    /**
     * The transform we apply to all geometry
     */
    private final Transform2 transform;

    /**
     * Constructor.
     *
     * @param theParent the target to delegate to
     * @param matrix    the transform matrix
     */
    public DelegatingSpatialView(TextRenderer theParent, Transform2 matrix) {
        // Leads to the private constructor with no scale; the scale is not stored.
        this(theParent, matrix, null);
    }


    /**
     * Constructor.
     *
     * @param theParent the target to delegate to
     * @param matrix    the transform matrix
     * @param scale     unused
     */
    private DelegatingSpatialView(TextRenderer theParent, Transform2 matrix, PhysicalLength scale) {
        this.target = theParent;
        this.transform = matrix;
    }


    /**
     * Draws a line segment between two 3D points.
     *
     * @param a     the first point of the line segment
     * @param b     the second point of the line segment
     * @param color the color to draw the segment in
     * @param width the line width
     */
    @Override
    public final void drawSegment(Point33 a, Point33 b, Color color, double width) {
        // Points and polylines are passed on untransformed, together with the transform. Shapes
        // are transformed here before they are passed on.
        target.drawLine(a, b, transform, color, width);
    }


    /**
     * Draws a sequence of points.
     *
     * @param pointArray the point array
     * @param pointCount the number of points in the point array to take into account
     * @param color      the color of the line(s) / fill area(s)
     * @param width      the line width
     * @param type       the draw mode
     */
    @Override
    public final void drawVertices(Point33[] pointArray, int pointCount, Color color, double width, DrawMode type) {
        target.drawPolyline(pointArray, pointCount, transform, color, width, type);
    }


    /**
     * Draws a shape.
     *
     * @param path  the path to draw
     * @param color the rendering color
     * @param width the line width
     */
    @Override
    public final void drawShape(Shape2 path, Color color, double width) {
        // transformed is applied to every shape, so the target only ever sees shapes in the
        // delegated coordinate system.
        target.drawShape(path.transformed(transform), color, width);
    }


    /**
     * Draws a shape instance.
     *
     * @param shape the shape to draw
     */
    @Override
    public final void drawInstance(ShapeInstance shape) {

        target.drawEntity(shape, transform);

    }


    /**
     * Returns whether this renderer is capable of rendering text objects.
     *
     * @return always <code>false</code>
     */
    @Override
    public final boolean hasTextRenderer() {
        // Always false, whatever the target can do.
        return false;
    }


    /**
     * Does nothing here.
     *
     * @param name       the name
     * @param base       the transform
     * @param clipBounds the bounds
     */
    @Override
    public final void visit(String name, Transform2 base, Bounds clipBounds) {
    }


    /**
     * Called before rendering to the target device starts.
     */
    @Override
    public final void beginDrawing() {
        target.beginDraw();
    }


    /**
     * Called after rendering to the target device is completed.
     */
    @Override
    public final void endDrawing() {
        target.endDraw();
    }


    /**
     * Checks how given bounds are affected by clipping.
     *
     * @param bounds the bounds
     * @param ucs    the placement transform
     * @return <code>Areas.CLIPPED_AWAY</code> if the target reports so, otherwise <code>Areas.CLIPPED</code>
     */
    @Override
    public final ClipResult getTextExtent(Bounds bounds, Transform2 ucs) {
        // A true answer from the target maps to clipped away, and anything else to clipped.
        // Unclipped is never returned.
        if (target.intersects(transform.concatenate(ucs), bounds)) {
            return Areas.CLIPPED_AWAY;
        } else
            return Areas.CLIPPED;
    }


    /**
     * Returns the transform applied to all geometry.
     *
     * @return the transform
     */
    @Override
    public final Transform2 getIdentityTransform() {
        // Returns the stored transform, not the identity.
        return this.transform;
    }


}
