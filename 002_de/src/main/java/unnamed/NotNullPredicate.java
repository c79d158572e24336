/*
 * Predicate accepting any non-null item, shared as CollectionHelper.NOT_NULL.
 */
package unnamed;

final class NotNullPredicate
  implements Predicate
{

  @Override
  public final boolean accept(Object item)
  {
    return (item != null);
  }

}
