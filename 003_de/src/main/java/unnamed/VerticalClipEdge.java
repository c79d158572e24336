package unnamed;

import java.awt.Point;

/**
 * Representation of a vertical {@link ClipEdge clipping edge}. 
 */
abstract class VerticalClipEdge implements ClipEdge {
    private final int coordinate;
    
    
    /** Creates a new vertical <code>ClipEdge</code> at an horizontal position <code>position</code>. 
     * @param position the horizontal position <i>(x-coordinate)</i> of this <code>VerticalClipEdge</code> */
    protected VerticalClipEdge (int position) { coordinate = position; }
    
    
    /** @see ClipEdge#intersect(int, int, int, int) */
    public final Point intersect (int x1, int y1, int x2, int y2) {
        // This is integer interpolation, truncated toward zero. For (0,0) to (10,20) at x 5, y is
        // 10. x1 == x2 throws ArithmeticException.
        final int yIntersect = y1 + (((coordinate - x1) * (y2 - y1)) / (x2 - x1));
        return new Point (coordinate, yIntersect);
    }
}
