/*
 * Immutable float value written under group code 41. Equality uses Float.compare, so NaN equals
 * NaN and 0.0F differs from -0.0F.
 */
package unnamed;

/**
 * A constant single-precision floating point value.
 *
 */
public final class FloatConstant implements Value {
	private final float value;

	public FloatConstant(final float value) {
		this.value = value;
	}

	@Override
	public final ValueType getType() {
		return ValueType.Float32;
	}

	@Override
	public final void writeTo(final CountingGroupWriter writer) {
		// The float widens to double exactly; for example, 0.1F is written as 0.10000000149011612.
		writer.writeDouble(41, this.value);
		writer.advance(1);
	}

	@Override
	public final boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && this.getClass() == o.getClass()) {
			final FloatConstant other = (FloatConstant) o;
			if (Float.compare(other.value, this.value) != 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// -0.0F == 0.0F holds, so both zeros hash to 0; they are unequal but may share a hash.
		if (this.value != 0.0F) {
			return Float.floatToIntBits(this.value);
		}
		return 0;
	}

	@Override
	public final Object getValue() {
		return this.value;
	}
}
