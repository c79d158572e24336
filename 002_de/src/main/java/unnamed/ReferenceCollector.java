package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * Collects the accepted {@link Entity} references in order.
 */
public final class ReferenceCollector implements ReferenceListener
{

  private final List items = new LinkedList();

  public ReferenceCollector()
  {
  }

  //  Implementation of the ReferenceListener interface

  @Override
  public final void accept(Entity e)
  {
    this.items.add(e);
  }

  /**
   * Returns the collected references.
   *
   * @return list of entities, never <code>null</code>
   */
  public final List getItems()
  {
    return items;
  }

}
