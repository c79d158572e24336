package unnamed;

/**
 * Visitor informed about points.
 */
public interface EntityVisitor2 {
  /**
   * CompositeVisitor passes each call to both of its parts, first then second.
   */
  void visit(Point2 xx);

  void visitScaled(Point2 xx, double zoom, boolean makeToMin);
}
