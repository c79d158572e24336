/*
 * Reads typed header override values by identifier from an optional TagSource, falling back to a
 * default when the source is null, the identifier has no override or the override holds a null
 * value. getDimBlock picks the dimension block by handle for newer files and by name for older
 * ones.
 */
package de.torrino.dxf.file;

import unnamed.CodeTypes;

/**
 * Helper class for reading override values from a tag source.
 *
 */
public class HeaderValueReader
        implements TagSource
{
  private final TagSource source;

  public HeaderValueReader(final TagSource source)
  {
    this.source = source;
  }

  @Override
  public CodeTypes getOverride(final int code)
  {
    return source != null ? source.getOverride(code) : null;
  }

  @Override
  public CodeTypes getOverride(final String identifier)
  {
    return source != null ? source.getOverride(identifier) : null;
  }

  public final double readDouble(final String identifier, final double defaultScale)
  {
    return doubleOrDefault(getOverride(identifier), defaultScale);
  }

  public final double readDoubleZero(final String identifier)
  {
    return doubleOrDefault(getOverride(identifier), 0.);
  }

  private static double doubleOrDefault(final CodeTypes ct, final double def)
  {
    if (ct != null)
    {
      // The override's value is cast to Double, so an override holding another type throws
      // ClassCastException.
      final Double value = (Double) ct.getValue();
      if (value != null)
      {
        return value;
      }
    }
    return def;
  }

  public final short readShort(final String identifier)
  {
    final CodeTypes ct = getOverride(identifier);
    if (ct != null)
    {
      // Any Number is accepted and narrowed with shortValue; a missing override or value gives 0.
      final Number value = (Number) ct.getValue();
      if (value != null)
      {
        return value.shortValue();
      }
    }
    return 0;
  }

  public final String readString(final String identifier)
  {
    CodeTypes ct = getOverride(identifier);
    return ct != null ? ct.getText() : null;
  }

  public final DxfBLOCK getDimBlock(final DxfFile file)
  {
    // isNewerThan also holds for equal versions, so an R2000 file already resolves the DIMLDRBLK
    // handle through the object table.
    if (file.getVersion().isNewerThan(AcadVersion.R2000))
    {
      return file.getBlockForRecord(file.getObject(DxfHandle.parseHandle(readString("DIMLDRBLK"))));
    }
    else
    {
      final String block = readString("DIMBLK");
      return block != null ? file.getBlock(block) : null;
    }
  }
}
