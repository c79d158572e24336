package unnamed;

import java.lang.ref.WeakReference;

/**
 * A weak reference holding a single {@link Object}.
 */
final class WeakValueRef extends WeakReference implements Reference2 {
  /**
   * CTOR
   *
   * @param value the value to refer in the weak reference.
   */
  WeakValueRef(final Object value) {
    super(value);
  }
}
