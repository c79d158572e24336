package unnamed;

/**
 * A value class for a double-precision floating point angle value of a given angle unit.
 * 
 * 
 */
public final class Angle {
  
  public static final Angle ZERO = new Angle(0,AngleUnit.Degrees);

  /**
   * Despite its name, this field holds the value in the stored unit, not necessarily in degrees.
   */
  private double degrees; // the value in the storage unit
  private AngleUnit unit; // the storage unit of the content
  
  /**
   * private constructor for an angle of a given value in the given angle unit.
   * @param value
   * @param angleUnit
   */
  private Angle(double value, AngleUnit angleUnit) {
    this.degrees = value;
    this.unit = angleUnit;
  }
  
  /**
   * @return a value of this angle expressed in the given unit.
   */
  public final double valueIn (AngleUnit anAngleUnit) {
    return anAngleUnit.convertTo(this.degrees,this.unit);
  }
  
  public static Angle ofDegrees(double degrees) {
    return new Angle(degrees,AngleUnit.Degrees);
  }
  
  @Override
  public String toString() {
    return valueIn(AngleUnit.Degrees) + "\u00b0";
  }
  
  @Override
  public boolean equals(Object o) {
	  if (this == o) {
		  return true;
	  }
	  if (o == null || getClass() != o.getClass()) {
		  return false;
	  }

	  Angle angle = (Angle) o;

	  // Comparing in degrees makes the same angle stored in different units equal. Double.compare
	  // treats NaN as equal to NaN and 0.0 as different from -0.0.
	  if (Double.compare(angle.valueIn(AngleUnit.Degrees), valueIn(AngleUnit.Degrees)) == 0) {
		  return true;
	  } else{
		  return false;
	  }
  }
  
  @Override
  public int hashCode() {
	  // Hashes the same degree value that equals compares, so equal angles get equal hashes.
	  long temp = Double.doubleToLongBits(valueIn(AngleUnit.Degrees));
	  return (int) (temp ^ (temp >>> 32));
  }
  
}
