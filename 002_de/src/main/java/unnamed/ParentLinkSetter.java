package unnamed;

/**
 * Sets the linked entity of an entity once the reference is resolved.
 */
final class ParentLinkSetter implements EntityCallback
{

  private Entity target;

  ParentLinkSetter(Entity target)
  {
    this.target = target;
  }


  /**
   * Runs once the reference resolves and stores the entity in the target's child field.
   */
  @Override
  public final void accept(Entity sref)
  {
    target.child = sref;
  }
}
