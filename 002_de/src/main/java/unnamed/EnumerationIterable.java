/*
 * Iterable over one stored Enumeration. Every iterator it returns draws from that same
 * Enumeration, which cannot be rewound.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

final class EnumerationIterable
  implements Iterable
{

  private Enumeration enumeration;

  EnumerationIterable(Enumeration enumeration)
  {
    this.enumeration = enumeration;
  }

  @Override
  public final Iterator iterator()
  {
    return CollectionHelper.iterator(enumeration);
  }

}
