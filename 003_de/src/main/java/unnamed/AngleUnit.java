package unnamed;

/**
 * enum class for various angle units, each defined by the size of a full
 * circle in that unit.
 */
public enum AngleUnit {
  Degrees(360), Radians(Math.PI*2), Gradians(400);
  
  /**
   * the size of a full circle in radians (2 PI).
   */
  public static final double RADIANS_FULL_CIRCLE = Radians.fullCircle;
  private double fullCircle;
  
  /**
   * An angle unit with the given size of a full circle.
   * 
   * @param fullCircle
   */
  private AngleUnit (double fullCircle) {
    this.fullCircle = fullCircle;
  }
  
  /**
   * @return the given value, expressed in the given unit, converted to this unit.
   */
  public final double convertTo (double value, AngleUnit angleUnit) {
   return convert(value, angleUnit, this); 
  }
  
  /**
   * @return the tangent of the given input in this angle unit
   */
  public final double tan (double angle) {
    // The angle is converted from this unit to radians because Math.tan expects radians.
    angle = convert(angle, this, Radians);
    return Math.tan(angle);
  }
  
  public static double convert (double value, AngleUnit from, AngleUnit to) {
    // Same unit: the value is returned unchanged, with no rounding from multiply and divide.
    if (from == to)
      return value;
    // Scales by the ratio of full circles. For example, 180 degrees to radians is 2π × 180 / 360 =
    // π.
    return to.fullCircle * value / from.fullCircle;
  }
  
}
