package unnamed;

final class AttribOwnerSetter implements EntityCallback
{

  private SatAttribRecord attrib;

  AttribOwnerSetter(SatAttribRecord attrib)
  {
    this.attrib = attrib;
  }


  /**
   * The reference is still bound and resolved, but nothing is stored.
   */
  @Override
  public final void accept(Entity sref)
  {
    // the resolved entity is not kept
  }
}
