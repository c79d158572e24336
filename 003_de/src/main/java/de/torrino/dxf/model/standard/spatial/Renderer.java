package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.Bounds;
import unnamed.DrawMode;
import unnamed.Shape2;
import unnamed.ClipResult;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Visitor;

/**
 * An abstract renderer.
 */
public interface Renderer extends Visitor {
    /**
     * Shared renderer that discards every call. It has no state, so a single instance serves all
     * users.
     */
    Renderer NO_OP = new NoOpRenderer();

    /**
     * Draws a line between the given two points using the given color and line width.
     *
     * @param p1    start point
     * @param p2    end point
     * @param color the line color
     * @param width the line width
     */
    void drawSegment(Point33 p1, Point33 p2, Color color, double width);

    /**
     * Draws a polyline between all given points (in that order!) using the given color
     * and line width.
     *
     * @param points the list of points to be used
     * @param count  the number of vertices to be drawn
     * @param color  line color
     * @param width  the line width
     * @param mode   drawing mode
     */
    void drawVertices(Point33[] points, int count, Color color, double width, DrawMode mode);

    /**
     * Draws a shape using the given color and line width.
     *
     * @param shape     shape to be drawn
     * @param color     line color
     * @param lineWidth the line width
     */
    void drawShape(Shape2 shape, Color color, double lineWidth);

    /**
     * Determine if this renderer renders text entities.
     *
     * @return {@code false} if this renderer does not draw text
     */
    boolean hasTextRenderer();

    /**
     * Draws the given shape instance.
     *
     * @param shape the shape instance
     */
    void drawInstance(ShapeInstance shape);

    /**
     * Must be called before the actual drawing is done.
     */
    void beginDrawing();

    /**
     * Must be called after the last drawing step.
     */
    void endDrawing();

    /**
     * Returns an object that estimates the dimensions of the given text
     * if drawn using the given text context.
     *
     * @param textContext the text context
     * @param transform   the text entity transform
     * @return an estimator
     */
    ClipResult getTextExtent(Bounds textContext, Transform2 transform);

    /**
     * @return the identity transform of this renderer
     */
    Transform2 getIdentityTransform();
}
