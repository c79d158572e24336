package unnamed;

/**
 * A single abstract method, so a lambda can implement it.
 */
public interface Callback {
  /**
   * @param result the worker
   */
  void call(Worker result);
}
