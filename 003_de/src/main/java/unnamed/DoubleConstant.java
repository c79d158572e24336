/*
 * Immutable double value written under group code 40. Equality uses Double.compare, so NaN equals
 * NaN and 0.0 differs from -0.0.
 */
package unnamed;

/**
 * A constant double-precision floating point value.
 *
 */
public final class DoubleConstant implements Value {
	private final double value;

	public DoubleConstant(final double value) {
		this.value = value;
	}

	@Override
	public final ValueType getType() {
		return ValueType.Float64;
	}

	@Override
	public final void writeTo(final CountingGroupWriter writer) {
		// The value goes out under code 40, and the writer is then advanced by one.
		writer.writeDouble(40, this.value);
		writer.advance(1);
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && this.getClass() == o.getClass()) {
			final DoubleConstant other = (DoubleConstant) o;
			if (Double.compare(other.value, this.value) != 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		final long bits = Double.doubleToLongBits(this.value);
		// Folds the 64 bits into 32 the way Double.hashCode does, which keeps it consistent with
		// the bit-based equals.
		return (int) (bits ^ bits >>> 32);
	}

	@Override
	public final Object getValue() {
		// Returned boxed as a Double.
		return this.value;
	}
}
