package unnamed;

/**
 * Node of a singly linked list of curve samples ordered by parameter, as built by
 * SplineCurve.approximate.
 */
final class CurveNode {
  CurveNode next;
  final Point33 curve;
  final double parameter;
  
  public CurveNode(final double parameter, final Point33 curve) {
    this.parameter = parameter;
    this.curve = curve;
  }
  
  public final void insertAfter(final CurveNode b) {
    b.next = next;
    next = b;
  }

  /**
   * Counts the nodes from this one on, then fills the array in list order.
   */
  public final Point33[] toArray() {
    final Point33[] result;
    {
      int i;
      i = 0;
      CurveNode b;
      
      b = this;
      while (b != null) {
        ++i;
        b = b.next;
      }
      
      result = new Point33[i];
    }
    
    {
      CurveNode b;
      int i;
      
      i = 0;
      b = this;
      while (b != null) {
        result[i++] = b.curve;
        b = b.next;
      }
    }
    
    return result;
  }
}
