package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Holds no state, so one instance can be shared freely.
 */
final class EmptyEnumeration implements Enumeration {

  /**
   * {@inheritDoc} Always returns {@code false}.
   */
  @Override
  public final boolean hasMoreElements() {
    return false;
  }

  /**
   * {@inheritDoc} Implemented to throw a NoSuchElementException
   * 
   * @throws NoSuchElementException always
   */
  @Override
  public final Object nextElement() {
    // Throws on every call because hasMoreElements is always false.
    throw new NoSuchElementException("Empty enumeration cannot iterate!");
  }
}
