package unnamed;

/**
 * {@link HorizontalClipEdge} with a bottom {@link #bound bounding} clipping.
 */
final class BottomClipEdge extends HorizontalClipEdge {
    
    private int bound;
    
    /**
     * Creates a new clipping edge at <code>position</code> with the corresponding <code>bound</code>.
     * @param position the position of the edge
     * @param bound the {@link #bound bounding}
     */
    BottomClipEdge (int position, int bound) {
      super (position);
      this.bound = bound;
    }
    
    /** 
     * {@inheritDoc}
     * <p>
     * A point (<code>x</code>, <code>y</code>) is defined as <em>inside</em> of <code>this</code>,
     * if <code>y &gt;= {@link #bound}</code>
     * 
     * @see unnamed.ClipEdge#isInside(int, int)
     */
    public final boolean isInside (int x, int y) {
      // A point is inside when y >= bound, which in display coordinates means at or below it. With
      // bound 10, y 10 is inside and 9 is outside.
      if (y >= bound) return true; else return false;
    }
}
