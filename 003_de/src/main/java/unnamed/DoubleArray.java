package unnamed;

import java.util.Arrays;

/**
 * A reference to an array of double values.
 *
 */
public final class DoubleArray implements AcisConstants {
	private double[] values;

	@SuppressWarnings("unused")
	private DoubleArray() {
	}

	/**
	 * Read a double array from the stream.
	 *
	 * @param reader the stream containing the array.
	 * @throws AcisException if the stream cannot be read from.
	 */
	public DoubleArray(final AcisReader reader) throws AcisException {
		this.readRecord(reader);
	}

	@Override
	public final void readRecord(final AcisReader reader) throws AcisException {
		this.values = DoubleArray.readDoubles(reader);
	}

	/**
	 * Read a size-prefixed double array from the stream.
	 *
	 * @param reader the stream containing the array.
	 * @return an array of double values, not {@code null}.
	 * @throws AcisException if the stream cannot be read from.
	 */
	private static double[] readDoubles(final AcisReader reader) throws AcisException {
		// Starts with at most 16 slots and doubles as values arrive, so a large size allocates
		// nothing before data exists. Size 40 grows 16, 32, 40; a negative size gives an empty
		// array.
		final int size = reader.readInt();
		double[] result = new double[Math.max(0, Math.min(size, 16))];
		for (int i = 0; i < size; i++) {
			if (i == result.length) {
				// The long cast keeps result.length * 2 from overflowing int.
				result = Arrays.copyOf(result, (int) Math.min((long) size, (long) result.length * 2));
			}
			result[i] = reader.readDouble();
		}

		return result;
	}

	@Override
	public final void writeRecord(final AcisSink sink) {
		final double[] array = this.values;
		sink.writeInt(array.length);
		for (int i = 0; i < array.length; i++) {
			sink.writeDouble(array[i]);
		}
	}
}
