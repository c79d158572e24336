package unnamed;

/**
 * Factory for SAT entities.
 */
interface EntityFactory {
  /**
   * Creates a new empty entity.
   *
   * @return a new entity.
   */
  Entity create();
}
