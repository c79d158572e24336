/*
 * Visitor over property resolvers that returns a result for each visit and has an exit callback
 * and a reset.
 */
package unnamed;

public interface TraversalVisitor {
  VisitResult visit(PropertyResolver res);

  void onExit(PropertyResolver res);

  void reset();
}
