package de.torrino.util.measure;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * A length with its unit, such as 10 mm or 1 inch.
 */
public class PhysicalLength {

  /** The length 0. */
  public static final PhysicalLength NULL = new PhysicalLength(0, LengthUnit.METER);

  private final double value;
  private final LengthUnit unit;

  public PhysicalLength(double value, LengthUnit unit) {
    this.value = value;
    this.unit = unit;
  }

  /** @return this length, expressed in the given unit */
  public final double getLength(LengthUnit inUnit) {
    return inUnit.convert(value, unit);
  }

  public final double getLengthInMeter() {
    return value * unit.getLengthInMeter();
  }

  public final double getValue() {
    return value;
  }

  public final LengthUnit getUnit() {
    return unit;
  }

  /** @return the sum of both lengths, in the unit of this one */
  public final PhysicalLength plus(PhysicalLength other) {
    return new PhysicalLength(value + other.getLength(unit), unit);
  }

  /** @return this length less the given one, in the unit of this one */
  public final PhysicalLength minus(PhysicalLength other) {
    return new PhysicalLength(value - other.getLength(unit), unit);
  }

  /** @return the ratio of this length to the given one */
  public final double dividedBy(PhysicalLength other) {
    return getLengthInMeter() / other.getLengthInMeter();
  }

  /**
   * Parses a number followed by a unit short name, such as "10mm" or "1.5 in", with the number
   * format of the default locale.
   */
  public static PhysicalLength fromString(String text) throws LengthParseException {
    return fromString(text, Locale.getDefault());
  }

  /**
   * Parses a number followed by a unit short name, such as "10mm" or "1.5 in".
   */
  public static PhysicalLength fromString(String text, Locale locale) throws LengthParseException {
    String trimmed = text.trim();
    ParsePosition pos = new ParsePosition(0);
    Number number = NumberFormat.getNumberInstance(locale).parse(trimmed, pos);
    if (number == null) {
      throw new LengthParseException("No number in length: " + text);
    }
    try {
      return new PhysicalLength(number.doubleValue(), LengthUnit.fromShortName(trimmed.substring(pos.getIndex()).trim()));
    } catch (IllegalArgumentException e) {
      throw new LengthParseException(e.getMessage());
    }
  }

  @Override
  public String toString() {
    return value + unit.getShortName();
  }
}
