package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;

import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;

/**
 * Interface Renderer defines a set of primitive graphic drawing commands.
 *
 */
public interface Renderer {

    /**
     * A non-effective renderer.
     * Draw commands are ignored, queries return a non-obscured state.
     */
    Renderer NOOP = new NullRenderer();

    /**
     * Draw a line segment in this renderer's space.
     *
     * @param p1    start point of the line segment
     * @param p2    end point of the line segment
     * @param color the color for the segment
     * @param width the line width for the segment
     */
    void drawSegment(Point33 p1, Point33 p2, Color color, double width);

    /**
     * Draw a number of line segments in this renderer's space.
     * <p/>
     * Implementations must at least draw lines between the specified points.
     * They may optionally close the polygon if mode=DRAW_CLOSED.
     *
     * @param points the points of the polygon
     * @param count  the number of points to use from the array
     * @param color  the color of the polygon
     * @param width  the line width
     * @param mode   DRAW_OPEN for polyline, DRAW_CLOSED for polygon, DRAW_FILLED for filled polygon
     */
    void drawPolyline(Point33[] points, int count, Color color, double width, DrawMode mode);

    /**
     * Draw a shape in this renderer's space.
     *
     * @param shape the Shape to draw (polyline or filled polygon)
     * @param color the color of the shape
     * @param width the line width
     */
    void drawShape(Shape2 shape, Color color, double width);

    /**
     * Paint a pattern at the specified location in this renderer's space.
     *
     * @param drawable      the pattern to paint
     */
    void drawObject(Drawable drawable);


    /**
     * Signal the renderer that now grouped painting is beginning.
     * Implementations should save their state here.
     *
     */
    void beginDrawing();

    /**
     * Signal the renderer that grouped painting is ending.
     * Implementations should restore their state here.
     *
     */
    void endDrawing();

    /**
     * Create a filter for the specified fill as seen by this Renderer.
     *
     * @param fill the fill to filter against
     * @param space the space of the fill
     * @return the clip result
     */
    ClipResult createFill(Bounds fill, Transform2 space);

    /**
     * Get the {@link unnamed.Transform2} object describing this Renderer's space.
     *
     * @return the current space
     */
    Transform2 getSpace();

}
