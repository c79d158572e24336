package unnamed;

/**
 * Interface to collect {@link Entity} references.
 */
public interface ReferenceListener
{
  /**
   * Called once per entity reference. Implementations decide whether to store it or draw it.
   */
  void accept(Entity sr);
}
