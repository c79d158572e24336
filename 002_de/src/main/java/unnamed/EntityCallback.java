package unnamed;

/**
 * Callback which is informed when a referenced entity is known.
 */
public interface EntityCallback {
  /**
   * Gets called when the entity is known. A <code>null</code> value indicates a <em>null pointer</em> which is valid
   * for each entity. The type of the entity is unknown, so you have to check it and fail if it isn't your type.
   *
   * @param entity   the entity to assign or <code>null</code>.
   */
  void accept(Entity entity);
}
