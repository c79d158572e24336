package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A wrapper around a live collection. Read access (lookups,
 * iteration, array conversion) works on a lazily created
 * unmodifiable snapshot, which is dropped whenever the wrapped
 * collection is changed through this wrapper.
 * All methods are synchronized on this wrapper.
 */
public final class LazyUnmodifiableCollection
  implements Collection
{
  private final Collection items;
  /**
   * Null means no snapshot exists; the next read call builds one from the current contents.
   */
  private Collection view;

  /**
   * Create a cached view of the collection.
   * @param items the wrapped collection
   */
  public LazyUnmodifiableCollection(Collection items)
  {
    this.items = items;
  }

  /**
   * Callers must hold this wrapper's lock. The copy lets iterators handed out earlier survive
   * later changes without concurrent modification errors.
   */
  private Collection createView()
  {
    if (view == null)
      view = Collections.unmodifiableCollection(new ArrayList(items));
    return view;
  }

  @Override
  public final synchronized int size()
  {
    // Size and emptiness read the live collection, so they never force a snapshot.
    return items.size();
  }

  @Override
  public final synchronized boolean isEmpty()
  {
    return items.isEmpty();
  }

  @Override
  public final synchronized boolean contains(Object o)
  {
    return createView().contains(o);
  }

  @Override
  public final synchronized Iterator iterator()
  {
    return createView().iterator();
  }

  @Override
  public final synchronized Object[] toArray()
  {
    return createView().toArray();
  }

  @Override
  public final synchronized Object[] toArray(Object[] o)
  {
    return createView().toArray(o);
  }

  @Override
  public final synchronized boolean add(Object o)
  {
    // The snapshot is dropped only when the wrapped collection reports a change, so a failed add
    // keeps it.
    if (items.add(o))
    {
      view = null;
      return true;
    }
    return false;
  }

  @Override
  public final synchronized boolean remove(Object o)
  {
    if (items.remove(o))
    {
      view = null;
      return true;
    }
    return false;
  }

  @Override
  public final synchronized boolean containsAll(Collection c)
  {
    return createView().containsAll(c);
  }

  @Override
  public final synchronized boolean addAll(Collection c)
  {
    if (items.addAll(c))
    {
      view = null;
      return true;
    }
    return false;
  }

  @Override
  public final synchronized boolean removeAll(Collection c)
  {
    if (items.removeAll(c))
    {
      view = null;
      return true;
    }
    return false;
  }

  @Override
  public final synchronized boolean retainAll(Collection c)
  {
    if (items.retainAll(c))
    {
      view = null;
      return true;
    }
    return false;
  }

  @Override
  public final synchronized void clear()
  {
    // An empty collection is not cleared, so an existing snapshot stays valid.
    if (items.isEmpty() == false)
    {
      items.clear();
      view = null;
    }
  }

}
