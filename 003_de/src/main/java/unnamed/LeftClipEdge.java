package unnamed;

/**
 * {@link VerticalClipEdge} with a left {@link #bound bounding} clipping.
 */
final class LeftClipEdge extends VerticalClipEdge {
    
    private int bound;
    
    /**
     * Creates a new clipping edge at <code>position</code> with the corresponding <code>bound</code>.
     * @param position the position of the edge
     * @param bound the {@link #bound bounding}
     */
    LeftClipEdge (int position, int bound) {
      super (position);
      this.bound = bound;
    }
    
    /** 
     * {@inheritDoc}
     * <p>
     * A point (<code>x</code>, <code>y</code>) is defined as <em>inside</em> of <code>this</code>,
     * if <code>x &lt;= {@link #bound}</code>
     * 
     * @see unnamed.ClipEdge#isInside(int, int)
     */
    public final boolean isInside (int x, int y) {
      // A point is inside when x is at or left of bound, which is stored apart from position. With
      // bound 10, x 10 is inside and 11 is outside.
      if (x <= bound) return true; else return false;
    }
}
