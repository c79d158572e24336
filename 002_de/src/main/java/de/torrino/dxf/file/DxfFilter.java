/*
 * Abstract base for filter objects that fixes their subclass marker and writes, in order, the
 * object's fields, the filter name that each subclass supplies, and the extended data.
 */
package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;

/**
 * Base class for filter objects.
 */
public abstract class DxfFilter extends DxfObject
{
  protected DxfFilter(DxfFile document)
  {
    super(document);
  }

  protected DxfFilter(DxfFilter source, DocumentResolver cloneContext)
  {
    super(source, cloneContext);
  }

  @Override
  public final String getSubclassMarker()
  {
    return "AcDbFilter";
  }


  @Override
  public void writeFields(CountingGroupWriter writer)
  {
    writeObject(writer);
    // writeString writes the name under group code 100, and writes nothing at all when the name is
    // null or empty.
    writeString(writer, getFilterName());

    writer.write(1);

    writeExtendedData(writer);
  }

  public abstract String getFilterName();
}
