/*
 * Pairs one entity value with a display name, an optional list of DXF group codes and an optional
 * PropertyContributor, and hands them out through the PlotSettingsSource accessors: getName gives
 * the name, getHandle the value, getPrinterName the codes as text and getPropertyContributor the
 * contributor. The static factories build the name by looking the key up in I18n, either as plain
 * text or as a format filled with parameters. They turn int codes into shorts, and for points and
 * vectors they expand one base code into one code per axis.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

import unnamed.Point2;
import unnamed.Point3;
import unnamed.Vector22;
import unnamed.Vector3;

/**
 * A value of an entity together with its name (description) and optional bit index.
 *
 */
public final class DescribedValue
                implements PlotSettingsSource
{
  /**
   * Name (Description) of the value
   */
  private final String name;
  /**
   * Actual value.
   */
  private final Object value;
  /**
   * Group codes or bit indices associated with the value, may be <code>null</code>.
   */
  private short[] bitIndices;
  /**
   * Optional property contributor.
   */
  private final PropertyContributor valueType;

  /**
   * Stores the name, value, code array and contributor as passed; a null bits array means the
   * value has no group codes, which makes getPrinterName return an empty string and toString leave
   * out the bracketed list.
   */
  DescribedValue(final String name, final Object value, final short[] bits, final PropertyContributor vt)
  {
    this.name = name;
    this.value = value;
    this.bitIndices = bits;
    this.valueType = vt;
  }

  DescribedValue(final String name, final Object value, final short[] bits)
  {
    this(name, value, bits, null);
  }

  /**
   * The name is the localized text that I18n.getString returns for key; the value gets neither
   * group codes nor a contributor.
   */
  public static DescribedValue of(final String key, final Object value)
  {
    return new DescribedValue(I18n.getString(key), value, null);
  }

  /**
   * The stored value is the localized text for valTrue or valFalse, not a Boolean, so it is shown
   * as a translated word.
   */
  public static DescribedValue ofBoolean(final String key, final boolean value)
  {
    return of(key, value ? I18n.getString("valTrue") : I18n.getString("valFalse"));
  }

  public static DescribedValue ofContributed(final String key, final Object value, final PropertyContributor valueType)
  {
    return new DescribedValue(I18n.getString(key), value, null, valueType);
  }

  /*
   * The overloads below pick the named factory by the static type of the value, as the callers
   * of 002_de write DescribedValue.of(key, value, codes) for every kind of value.
   */
  public static DescribedValue of(final String key, final Object value, final int... bits)
  {
    return ofBits(key, value, bits);
  }

  public static DescribedValue of(final String key, final Point3 value, final int bitIndex)
  {
    return ofPoint3(key, value, bitIndex);
  }

  public static DescribedValue of(final String key, final Vector3 value, final int bitIndex)
  {
    return ofVector3(key, value, bitIndex);
  }

  public static DescribedValue of(final String key, final Point2 value, final int bitIndex)
  {
    return ofPoint2(key, value, bitIndex);
  }

  public static DescribedValue of(final String key, final boolean value, final int bitIndex)
  {
    return ofBooleanBit(key, value, bitIndex);
  }

  public static DescribedValue of(final String key, final DxfHandle value, final int bitIndex)
  {
    return ofHandle(key, value, bitIndex);
  }

  public static DescribedValue of(final String key, final Object value, final PropertyContributor valueType)
  {
    return ofContributed(key, value, valueType);
  }

  public static DescribedValue of(final String key, final Object value, final PropertyContributor valueType, final int bitIndex)
  {
    return ofContributedBit(key, value, valueType, bitIndex);
  }

  public static DescribedValue of(final String key, final Object[] formatParams, final Object value, final int... bits)
  {
    return ofFormatted(key, formatParams, value, bits);
  }

  public static DescribedValue of(final String key, final Object[] formatParams, final Object value, final PropertyContributor valueType, final int... bits)
  {
    return ofFormattedContributed(key, formatParams, value, valueType, bits);
  }

  static DescribedValue ofBits(final String key, final Object value, final int... bits)
  {
    // Called with no codes, the varargs array is empty, so the result holds an empty short array
    // rather than null and toString prints empty brackets.
    return new DescribedValue(I18n.getString(key), value, toShortArray(bits));
  }

  /**
   * Narrows each code with a plain cast, so a value outside the short range wraps: 40000 becomes
   * -25536. A null array throws NullPointerException on its length.
   */
  private static short[] toShortArray(final int[] bits)
  {
    final short[] bitAsShort = new short[bits.length];
    for (int i = 0; i < bits.length; i++)
    {
      bitAsShort[i] = (short) bits[i];
    }
    return bitAsShort;
  }

  static DescribedValue ofHandle(final String key, final DxfHandle value, final int bitIndex)
  {
    // The handle's owner becomes the property contributor; a null handle gives a null contributor,
    // and the single code is kept either way.
    return ofContributedBit(key, value, value == null ? null : value.getOwner(), bitIndex);
  }

  static DescribedValue ofContributedBit(final String key, final Object value, final PropertyContributor valueType, final int bitIndex)
  {
    // Wraps the one code in a one-element array.
    return new DescribedValue(I18n.getString(key), value, new short[]{(short) bitIndex}, valueType);
  }

  static DescribedValue ofBooleanBit(final String key, final boolean value, final int bitIndex)
  {
    // Like ofBoolean, but with a single group code attached.
    return ofBits(key, value ? I18n.getString("valTrue") : I18n.getString("valFalse"),
                  new int[]{bitIndex});
  }

  static DescribedValue ofPoint3(final String key, final Point3 value, final int bitIndex)
  {
    // Expands one base code into three codes, one per axis and 10 apart: a bitIndex of 10 gives
    // the codes 10, 20 and 30.
    return new DescribedValue(I18n.getString(key), value,
                              new short[]{
                                (short) bitIndex, (short) (bitIndex + 10), (short) (bitIndex + 20)
                              });
  }

  static DescribedValue ofVector3(final String key, final Vector3 value, final int bitIndex)
  {
    // Vectors get the same three-code expansion as points.
    return new DescribedValue(I18n.getString(key), value,
                              new short[]{
                                (short) bitIndex, (short) (bitIndex + 10), (short) (bitIndex + 20)
                              });
  }

  static DescribedValue ofPoint2(final String key, final Point2 value, final int bitIndex)
  {
    // Only two codes, the base and the base plus 10: a bitIndex of 11 gives 11 and 21.
    return new DescribedValue(I18n.getString(key), value,
                              new short[]{
                                (short) bitIndex, (short) (bitIndex + 10)
                              });
  }

  static DescribedValue ofVector22(final String key, final Vector22 value, final int bitIndex)
  {
    // Same two-code layout as ofPoint2.
    return new DescribedValue(I18n.getString(key), value,
                              new short[]{
                                (short) bitIndex, (short) (bitIndex + 10)
                              });
  }

  static DescribedValue ofFormatted(final String key, final Object[] formatParams, final Object value, final int... bits)
  {
    // The name comes from I18n.format, which fills formatParams into the text for key.
    return new DescribedValue(I18n.format(key, formatParams), value, toShortArray(bits));
  }

  static DescribedValue ofFormattedContributed(final String key, final Object[] formatParams, final Object value, final PropertyContributor valueType, final int... bits)
  {
    return new DescribedValue(I18n.format(key, formatParams), value, toShortArray(bits), valueType);
  }

  static DescribedValue ofFormattedPoint2(final String key, final Object[] formatParams, final Point2 value, final int bitIndex)
  {
    // Combines the formatted name with the two-code layout of ofPoint2.
    return new DescribedValue(I18n.format(key, formatParams), value,
                              new short[]{
                                (short) bitIndex, (short) (bitIndex + 10)
                              });
  }

  public static DescribedValue of(final String key, final Vector22 value, final int bitIndex)
  {
    return ofVector22(key, value, bitIndex);
  }

  public static DescribedValue of(final String key, final Object[] formatParams, final Point2 value, final int bitIndex)
  {
    return ofFormattedPoint2(key, formatParams, value, bitIndex);
  }

  static DescribedValue ofRaw(final String key, final Object value)
  {
    // The key is stored as the name without any I18n lookup, so it is shown exactly as given.
    return new DescribedValue(key, value, null);
  }

  @Override
  public final String getName()
  {
    return name;
  }

  /**
   * Returns the actual value. Please mind the odd name.
   *
   * @return the value
   */
  @Override
  public final Object getHandle()
  {
    // Returns the wrapped object itself, whatever type the factory received: localized text, a
    // point, a handle or any other value.
    return value;
  }

  @Override
  public final String getPrinterName()
  {
    // look at the bits
    if (bitIndices != null)
    {
      // Joins the codes with commas and no spaces: codes 10, 20 and 30 give "10,20,30".
      final StringBuilder buffer = new StringBuilder();
      for (int i = 0; i < bitIndices.length; i++)
      {
        if (i > 0)
        {
          buffer.append(',');
        }
        buffer.append(bitIndices[i]);
      }
      return buffer.toString();
    }
    else
    {
      return "";
    }
  }

  @Override
  public final PropertyContributor getPropertyContributor()
  {
    // Null for every factory that takes neither a contributor nor a handle.
    return valueType;
  }

  @Override
  public final String toString()
  {
    // Builds the name, then the codes in brackets when present, then an equals sign and the value:
    // a value named Start with codes 10, 20, 30 prints as Start[10,20,30]= followed by the value's
    // text, and a null value prints as null.
    final StringBuilder result = new StringBuilder(name);
    if (bitIndices != null)
    {
      result.append('[');
      for (int i = 0; i < bitIndices.length; i++)
      {
        if (i > 0)
        {
          result.append(',');
        }
        result.append(bitIndices[i]);
      }
      result.append(']');
    }
    result.append('=').append(value);
    return result.toString();
  }
}
