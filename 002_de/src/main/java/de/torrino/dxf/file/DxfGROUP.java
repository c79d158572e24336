package de.torrino.dxf.file;

/**
 * GROUP object.
 *
 */
public class DxfGROUP extends DxfSkippedObject
{
  /**
   * Creates a new GROUP object.
   */
  public DxfGROUP(DxfFile document)
  {
    super(document);
  }

  protected DxfGROUP(DxfGROUP source, DocumentResolver cloneContext)
  {
    super(source, cloneContext);
  }

  @Override
  protected final boolean acceptsFilter(AcadVersion version)
  {
    // GROUP objects never accept a filter, whatever the version.
    return false;
  }

  @Override
  public final String getDxfName()
  {
    return "GROUP";
  }

  @Override
  public final String getSubclassMarker()
  {
    return "AcDbGroup";
  }

  /**
   * Returns a copy of this object.
   *
   * @param cloneContext the clone context
   * @return a copy of this object
   */
  @Override
  protected final DxfObjectBase copy(DocumentResolver cloneContext)
  {
    // Each copy is built through the copy constructor with the given clone context.
    return new DxfGROUP(this, cloneContext);
  }
}
