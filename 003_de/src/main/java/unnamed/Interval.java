package unnamed;

/**
 * The bounds are stored as given. Nothing checks that min is at most max.
 */
public class Interval implements Bounds2, Periodic {
	  /**
	   * value of lower bound, possibly negative infinity
	   */
	  protected final double min;

	  /**
	   * value of upper bound, possibly infinite
	   */
	  protected final double max;

	  public Interval(double start, double end) {
	    this.min = start;
	    this.max = end;
	  }

	  /**
	   * Copy Constructor
	   */
	  public Interval(Bounds2 bounds) {
	    this(bounds.lowerBound(), bounds.upperBound());
	  }

	  /**
	   * @return the lower value of this <code>Interval</code>.
	   */
	  @Override
	  public final double lowerBound() {
	    return min;
	  }

	  /**
	   * @return the upper value of this <code>Interval</code>.
	   */
	  @Override
	  public final double upperBound() {
	    return max;
	  }

	  /**
	   * The lower bound counts as inclusive only when both bounds are infinite.
	   */
	  @Override
	  public final boolean isLowerInclusive() {
	    // true if both bounds are infinite
	    return Double.isInfinite(min) && Double.isInfinite(max);
	  }

	  @Override
	  public final boolean isUpperInclusive() {
	    // true if the lower bound is infinite
	    return Double.isInfinite(min);
	  }

	  @Override
	  public final boolean isUnbounded() {
	    // Only the upper bound decides this. An infinite min with a finite max returns false.
	    return Double.isInfinite(max);
	  }

	  @Override
	  public String toString() {
	    return "[" + min + "," + max + "]";
	  }

	
	  /**
	   * A plain interval does not repeat.
	   */
	  @Override
	  public boolean isPeriodic() {
	    return false;
	  }

	  @Override
	  public double getPeriod() {
	    return Double.POSITIVE_INFINITY;
	  }
}
