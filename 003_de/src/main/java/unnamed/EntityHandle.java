/*
 * Callback that receives an entity to fill a deferred reference field.
 */
package unnamed;

public interface EntityHandle {
  void set(final EntityKind node);
}
