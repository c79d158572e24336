/*
 * Numeric range with min and max; UNBOUNDED spans both infinities.
 */
package unnamed;

public interface Limits {
	public static final Limits UNBOUNDED = new UnboundedLimits();

	double getMin();

	double getMax();

	boolean isLowerUnbounded();

	boolean isUpperUnbounded();

	boolean isUnbounded();
}
