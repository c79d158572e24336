package unnamed;

import java.awt.Point;

/**
 * Interface for a clipping edge.
 * <h3>Notes about the coordinate system</h3>
 * <p>
 * All {@link Point} coordinates are specified in the display coordinate system:
 * </p>
 * <pre>
 *                  x axis, width=n
 * o------------------------------------------>
 * |
 * |
 * |
 * |
 * |  y axis, height=m
 * |
 * |
 * |
 * |
 * v
 * </pre>
 */
interface ClipEdge {
    
    /**
     * Checks, if a given point (<code>x</code>, <code>y</code>) is inside or outside this clip edge.
     * 
     * @param x the x-coordinate of the point to test
     * @param y the y-coordinate of the point to test
     * @return <code>true</code> if the point is inside the <code>ClipEdge</code>;
     *         <code>false</code> otherwise.
     */
    boolean isInside (int x, int y);
    
    /**
     * Gets the intersection between a line going through (<code>x1</code>, <code>y1</code>)
     * and (<code>x2</code>, <code>y2</code>) and this clip edge.
     * 
     * @param x1 the x-coordinate of one of the points defining the first line
     * @param y1 the y-coordinate of one of the points defining the first line
     * @param x2 the x-coordinate of the other point defining the first line
     * @param y2 the y-coordinate of the other point defining the first line
     * @return Returns the intersection between the given line and the clip edge
     *          as a <code>Point</code>
     */
    Point intersect (int x1, int y1, int x2, int y2);
}
