/*
 * Immutable pair of a double value and a boolean flag.
 */
package unnamed;

final class Sample {
	final double value;

	final boolean flag;

	private Sample(double value, boolean flag) {
		this.value = value;
		this.flag = flag;
	}
}
