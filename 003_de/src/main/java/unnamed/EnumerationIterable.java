/*
 * Adapts a stored Enumeration to Iterable: every call to iterator() passes the same enumeration
 * object to CollectionUtils.enumerationToIterator.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

final class EnumerationIterable implements Iterable {

  private Enumeration enumeration;

  EnumerationIterable(Enumeration enumeration) {
    this.enumeration = enumeration;
  }

  /**
   * {@inheritDoc} Returns an iterator over the wrapped enumeration.
   */
  @Override
  public final Iterator iterator() {
    return CollectionUtils.enumerationToIterator(this.enumeration);
  }
}
