package unnamed;

/**
 * Common interface for entity visitors.
 */
public interface EntityVisitor {
  /**
   * Visit an entity
   *
   * @param entity the entity to visit
   */
  void visit(EntityKind entity);
}
