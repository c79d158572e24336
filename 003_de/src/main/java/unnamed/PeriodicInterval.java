package unnamed;

/**
 * An interval with an optional period.
 * 
 * 
 */
public final class PeriodicInterval extends Interval implements Periodic {

  private double period = Double.POSITIVE_INFINITY;

  /**
   * @return the absolute value of the given period, or positive infinity for
   *         a period of 0
   */
  private static double periodOrInfinity(double period) {
    // Both 0.0 and -0.0 become infinity, meaning no period. A negative period counts by its
    // absolute value.
    return (Math.abs(period) == 0) ? Double.POSITIVE_INFINITY : Math.abs(period);
  }

  /**
   * @return an interval of the given bounds, adjusted to the period: for a
   *         finite, non-zero period, two infinite bounds become [0,period],
   *         an infinite start becomes end-period, an infinite end becomes
   *         start+period, and an end below the start is moved
   *         up by multiples of the period.
   */
  private static Interval normalizedInterval(double start, double end,
	      double period) {
	    double P = periodOrInfinity(period);
	    // An infinite period leaves both bounds exactly as given.
	    if (P != Double.POSITIVE_INFINITY) {
	      if (Double.isInfinite(start)) {
	        if (Double.isInfinite(end)) {
	          // both start and end are infinite, set [0,P]
	          start = 0;
	          end = P;
	        } else {
	          start = end - P;
	        } 
	      } else if (Double.isInfinite (end)) {
	        end = start + P;
	      } else {
	        // start number, end number.
	        if(start > end) {
	          // move the end up by multiples of the period so start <= end
	          end += Math.ceil((start - end) / P) * P;
	        }
	      }
	    }
	    return new Interval(start, end);
	  }

  /**
   * Creates a non-periodic interval with the bounds of the given one.
   */
  public PeriodicInterval(Bounds2 bounds) {
    super(bounds);
  }

  /**
   * Creates an interval with the given bounds and period, see
   * {@link #normalizedInterval(double, double, double)}.
   */
  public PeriodicInterval(double start, double end, double period) {
    super(normalizedInterval(start, end, period));
    // Stores the absolute period, so getPeriod is never negative or 0.
    this.period = periodOrInfinity(period);
  }

  /**
   * Creates an interval with the bounds of the given one and a period of
   * 2 PI. The second argument is not used.
   * 
   * @param bounds
   *        defines the start and end
   * @param start
   */
  public PeriodicInterval(Bounds2 bounds, double start) {
    // The literal is 2π, the full circle in radians. The start argument is ignored.
    this(bounds.lowerBound(), bounds.upperBound(), 6.283185307179586);
  }

  @Override
  public final boolean isPeriodic() {
    // Only a period of infinity, from a 0 period or the Bounds2 constructor, counts as
    // non-periodic.
    return period != Double.POSITIVE_INFINITY;
  }

  @Override
  public final double getPeriod() {
    return period;
  }

  @Override
  public final String toString() {
    return isPeriodic() ? "[" + min + "," + max + "]%" + period : "[" + min + "," + max + "]";
  }

}
