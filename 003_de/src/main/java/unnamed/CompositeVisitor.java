package unnamed;

/**
 * Composite implementation of {@link EntityVisitor2}.
 */
public final class CompositeVisitor implements EntityVisitor2 {
  /**
   * The visitors form a binary tree, and either side may itself be a composite.
   */
  private final EntityVisitor2 first;
  private final EntityVisitor2 second;

  private CompositeVisitor(EntityVisitor2 first, EntityVisitor2 second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Adds <code>second</code> to <code>orig</code>.
   *
   * @param orig   may be <code>null</code>
   * @param second may not be <code>null</code>
   * @return combined visitor
   */
  public static EntityVisitor2 combine(EntityVisitor2 orig, EntityVisitor2 second) {
    if (orig == null) {
      return second;
    }
    // Always creates a new node, so a visitor added twice is called twice.
    return new CompositeVisitor(orig, second);
  }

  /**
   * Removes <code>element</code> from <code>visitor</code>.
   * If the resulting {@link EntityVisitor2} only consists of
   * one element (or is empty), it is returned.
   *
   * @param visitor may be <code>null</code>
   * @param element may be <code>null</code>
   * @return remaining visitor
   */
  public static EntityVisitor2 remove(EntityVisitor2 visitor, EntityVisitor2 element) {
    // Visitors are compared by identity, so an equal but distinct visitor is not removed. A null
    // visitor always yields null.
    if (element == visitor || visitor == null) {
      return null;
    }
    if (visitor instanceof CompositeVisitor) {
      return ((CompositeVisitor) visitor).without(element);
    }
    return visitor;
  }

  /**
   * Removes <code>element</code> from this visitor.
   * If the result only consists of one element, it is returned.
   *
   * @param element visitor to remove
   * @return remaining visitor
   */
  private EntityVisitor2 without(EntityVisitor2 element) {
    // A match at this level returns at once. A second copy of the element on the other side stays
    // in place.
    if (element == first) {
      return second;
    }
    if (element == second) {
      return first;
    }
    // Below this level removal recurses into both sides, so a copy in each subtree is removed from
    // both.
    EntityVisitor2 newFirst = (first instanceof CompositeVisitor ? ((CompositeVisitor) first).without(element) : first);
    EntityVisitor2 newSecond = (second instanceof CompositeVisitor ? ((CompositeVisitor) second).without(element) : second);
    // Nothing was found, so the same node is returned without allocating a new one.
    if (this.first == newFirst && this.second == newSecond) {
      return this;
    }
    return new CompositeVisitor(newFirst, newSecond);
  }

  /**
   * Shortcut for <code>
   * <pre>
   * if (visitor != null) {
   * visitor.visit(xx);
   * }</pre></code>
   *
   * @param visitor visitor, may be <code>null</code>
   * @param xx      visited point
   */
  public static void dispatch(EntityVisitor2 visitor, Point2 xx) {
    if (visitor != null) {
      visitor.visit(xx);
    }
  }

  @Override
  public final void visit(Point2 xx) {
    // Parts are called in insertion order: first, then second.
    first.visit(xx);
    second.visit(xx);
  }

  @Override
  public final void visitScaled(Point2 xx, double zoom, boolean makeToMin) {
    first.visitScaled(xx, zoom, makeToMin);
    second.visitScaled(xx, zoom, makeToMin);
  }
}
