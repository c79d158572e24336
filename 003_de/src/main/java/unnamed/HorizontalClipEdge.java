package unnamed;

import java.awt.Point;

/**
 * Representation of a horizontal {@link ClipEdge clipping edge}. 
 */
abstract class HorizontalClipEdge implements ClipEdge {
    private final int coordinate;
    
    
    /** Creates a new horizontal <code>ClipEdge</code> at a vertical position <code>position</code>. 
     * @param position the vertical position <i>(y-axis)</i> of this <code>HorizontalClipEdge</code> */
    protected HorizontalClipEdge (int position) { coordinate = position; }
    
    
    /** @see ClipEdge#intersect(int, int, int, int) */
    public final Point intersect (int x1, int y1, int x2, int y2) {
        // This is integer interpolation, truncated toward zero. For (0,0) to (20,10) at y 5, x is
        // 10. y1 == y2 throws ArithmeticException.
        final int xInter = x1 + 
            (((coordinate - y1) * (x2 - x1)) / (y2 - y1));
        return new Point (xInter, coordinate);
    }
}
