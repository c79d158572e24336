package de.torrino.util.measure;

/**
 * A unit of length, defined by its size as a {@link PhysicalLength}.
 */
public class LengthUnit {

  public static final LengthUnit METER = new LengthUnit(1.0, "meter", "m");
  public static final LengthUnit MILLIMETER = new LengthUnit(0.001, "millimeter", "mm");
  public static final LengthUnit CENTIMETER = new LengthUnit(0.01, "centimeter", "cm");
  public static final LengthUnit KILOMETER = new LengthUnit(1000.0, "kilometer", "km");
  public static final LengthUnit INCH = new LengthUnit(0.0254, "inch", "in");
  public static final LengthUnit FOOT = new LengthUnit(0.3048, "foot", "ft");
  public static final LengthUnit YARD = new LengthUnit(0.9144, "yard", "yd");
  public static final LengthUnit MILE = new LengthUnit(1609.344, "mile", "mi");
  public static final LengthUnit POINT = new LengthUnit(0.0254 / 72, "point", "pt");

  public static final LengthUnit LENGTH_MILLIMETER = MILLIMETER;
  public static final LengthUnit LENGTH_INCH = INCH;

  private static final LengthUnit[] KNOWN = {
    MILLIMETER, CENTIMETER, METER, KILOMETER, INCH, FOOT, YARD, MILE, POINT
  };

  private final double meters;
  private final String name;
  private final String shortName;

  private LengthUnit(double meters, String name, String shortName) {
    this.meters = meters;
    this.name = name;
    this.shortName = shortName;
  }

  /**
   * A unit of the given size.
   */
  public LengthUnit(PhysicalLength size, String name, String shortName) {
    this(size.getLengthInMeter(), name, shortName);
  }

  /** @return the size of this unit in meters */
  public final double getLengthInMeter() {
    return meters;
  }

  /** @return a length of <code>value</code> in this unit */
  public final PhysicalLength times(double value) {
    return new PhysicalLength(value, this);
  }

  /**
   * @return the given value, expressed in the unit <code>from</code>, converted to this unit
   */
  public final double convert(double value, LengthUnit from) {
    return from == this ? value : value * from.meters / meters;
  }

  public final String getName() {
    return name;
  }

  public final String getShortName() {
    return shortName;
  }

  /**
   * @return the known unit with the given short name ("mm", "in", ...)
   * @throws IllegalArgumentException if no known unit has this short name
   */
  public static LengthUnit fromShortName(String shortName) {
    for (LengthUnit unit : KNOWN) {
      if (unit.shortName.equals(shortName)) {
        return unit;
      }
    }
    throw new IllegalArgumentException("Unknown length unit: " + shortName);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof LengthUnit && ((LengthUnit)obj).meters == meters
        && ((LengthUnit)obj).shortName.equals(shortName);
  }

  @Override
  public int hashCode() {
    return Double.valueOf(meters).hashCode() ^ shortName.hashCode();
  }

  @Override
  public String toString() {
    return shortName;
  }
}
