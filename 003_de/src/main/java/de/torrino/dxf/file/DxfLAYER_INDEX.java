package de.torrino.dxf.file;

/**
 * This class represents one object of type LAYER_INDEX (so-called "Index" objects).
 */
public class DxfLAYER_INDEX extends DxfSimpleObject
{
  public DxfLAYER_INDEX(DxfFile dxf)
  {
    super(dxf);
  }

  protected DxfLAYER_INDEX(DxfLAYER_INDEX org, DocumentResolver ctx)
  {
    super(org, ctx);
  }

  /**
   * Only files whose version satisfies isPost1009 accept this object type. Every other version
   * rejects it.
   */
  @Override
  protected final boolean isAccepted(final AcadVersion acadVersion)
  {
    return acadVersion.isPost1009();
  }

  @Override
  public final String getTypeName()
  {
    return "LAYER_INDEX";
  }

  @Override
  public final String getSubclassName()
  {
    return "AcDbIndex";
  }

  /**
   * The copy keeps nothing beyond what the DxfSimpleObject copy constructor carries over.
   */
  @Override
  protected final DxfObjectBase createCopy(DocumentResolver ctx)
  {
    return new DxfLAYER_INDEX(this, ctx);
  }
}
