/*
 * Stores one string value plus a short type code for a DICTIONARYVAR object. Parsing fills the
 * type from group 280 and the value from group 1; writing emits the common object header, then 280
 * and 1, then extended data. A missing value is treated as an empty string on output and in the
 * property list, and the copy constructor carries both fields over.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
 * DICTIONARYVAR objects hold a string value.
 */
public class DxfDICTIONARYVAR extends PlotStyle
{
  /**
   * Read from group 280 and written back unchanged; this class never interprets it.
   */
  private short valueType;
  private String value;

  public DxfDICTIONARYVAR(DxfFile file)
  {
    super(file);
  }

  public DxfDICTIONARYVAR(DxfFile file, String v)
  {
    super(file);
    this.value = v;
  }

  /**
   * Protected copy constructor.
   *
   * @param original the object to copy
   * @param copy     if not <code>null</code>, the new object will be part of this copy context
   */
  protected DxfDICTIONARYVAR(DxfDICTIONARYVAR original, CopyContext copy)
  {
    super(original, copy);
    valueType = original.valueType;
    value = original.value;
  }

  /**
   * Keeps null out of the output: an object built with the one-argument constructor that never
   * receives group 1 writes and reports "".
   */
  private String getValueOrEmpty()
  {
    return value == null ? "" : value;
  }

  @Override
  protected final boolean isSupportedOwner(AcadVersion version)
  {
    return false;
  }

  @Override
  public final boolean acceptShort(short code, short value, ParseListener context)
  {
    switch (code)
    {
      case 280:
        valueType = value;
        return true;
      default:
        return super.acceptShort(code, value, context);
    }
  }

  @Override
  public final boolean acceptString(short code, String value, ParseListener context)
  {
    switch (code)
    {
      case 1:
        // The parameter shadows the field, so the field must be named through this.
        this.value = value;
        return true;
      default:
        return super.acceptString(code, value, context);
    }
  }

  @Override
  public final String getTypeName()
  {
    return "DICTIONARYVAR";
  }

  @Override
  public final String getSubclassMarker()
  {
    return "DictionaryVariables";
  }

  @Override
  public final void writeEntity(CountingGroupWriter groupWriter)
  {
    writeObject(groupWriter);

    // write dictionary var specific values
    groupWriter.write(280, valueType);
    groupWriter.write(1, getValueOrEmpty());

    // Closes the class-specific groups before the extended data is appended.
    groupWriter.markLevel(2);
    writeExtendedData(groupWriter);
  }

  @Override
  public final void collectProperties(Collection result)
  {
    super.collectProperties(result);

    result.add(DescribedValue.of("infDICTIONARYVARvalue", getValueOrEmpty(), new int[]{1}));
  }

  @Override
  public final void accept(ReferenceVisitorBase visitor)
  {
    visitor.visit(this);
  }

  @Override
  protected final DxfObjectBase copy(CopyContext copy)
  {
    return new DxfDICTIONARYVAR(this, copy);
  }
}
