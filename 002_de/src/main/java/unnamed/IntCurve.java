/*
 * Reads an integer curve record from a SAT sub-record and accepts only the full approximation
 * level, whose geometry is read into a NURBS curve. Surface and parameter-curve fields must be
 * null placeholders, or read throws. evaluate then hands all drawing to that curve.
 */
package unnamed;

import java.util.Arrays;

public final class IntCurve extends EntityBase {
	private static String[] LEVEL_NAMES = {"none", "summary", "full"};
	private static String[] INTEGRATION_NAMES = {"exactcur", "exact_int_cur", "surfintcur", "parcur"};

	/**
	 * Index into LEVEL_NAMES; read accepts only 2, which is "full".
	 */
	private int level;

	/**
	 * Optional double arrays read from the record.
	 */
	private final double[][] samples = new double[3][];

	/**
	 * The delegate entity, if any.
	 */
	private EntityBase delegate;

	@Override
	public final void read(SatRecordReader reader) throws SatFormatException {
		SatRecordReader reader2 = reader.readSubRecord();

		// The integration type is read to move past it; its index is not kept.
		reader2.readEnum(INTEGRATION_NAMES);

		// Records older than LEVEL_VERSION carry no level and are treated as full, index 2.
		if (reader2.getVersion() >= LEVEL_VERSION) {
			level = reader2.readEnum(LEVEL_NAMES);
		} else {
			level = 2;
		}

		if (level == 2) {
			delegate = new NurbsCurve();
			// The NURBS fields come first in the sub-record, before the four type names checked
			// below.
			delegate.readFields(reader2);

			String curve1 = reader2.getTypeName();
			if (!"null_surface".equals(curve1)) {
				throw new SatFormatException("Not yet able to handle surface '" + curve1 + "'!");
			}
			String curve2 = reader2.getTypeName();
			if (!"null_surface".equals(curve2)) {
				throw new SatFormatException("Not yet able to handle surface '" + curve2 + "'!");
			}
			String int_surf = reader2.getTypeName();
			if (!"nullbs".equals(int_surf)) {
				throw new SatFormatException("Not yet able to handle curve '" + int_surf + "'!");
			}
			String param_cur = reader2.getTypeName();
			if (!"nullbs".equals(param_cur)) {
				throw new SatFormatException("Not yet able to handle curve '" + param_cur + "'!");
			}

			if (reader2.getVersion() >= LIMITS_VERSION) {
				new SectionReader(reader2);
			} else {
				final Limits unbounded = Limits.UNBOUNDED;
			}

			// Each of the three sample arrays is preceded by its own count.
			if (reader2.getVersion() >= SAMPLES_VERSION) {
				for (int i = 0; i < samples.length; ++i) {
					int nSamples = reader2.readInt();
					samples[i] = readDoubles(reader2, nSamples);
				}
			}

			new SectionReader(reader2);
		} else if (level < 0 || level >= LEVEL_NAMES.length) {
			throw new SatFormatException("Uncovered approximation level for intcurve: " + level);
		} else {
			throw new SatFormatException("Uncovered approximation level for intcurve: " + LEVEL_NAMES[level]);
		}

		// The base fields are read from the outer reader, after the sub-record.
		super.read(reader);
	}

	private static double[] readDoubles(SatRecordReader reader, int count) throws SatFormatException {
		if (count < 0) {
			throw new SatFormatException("Invalid sample count for intcurve: " + count);
		}
		// The array starts at most 1024 long and grows as values arrive, so a large count in the
		// file is not allocated up front: a count of 3000 gives lengths 1024, 2048, then 3000. A
		// count of 0 yields an empty array.
		double[] values = new double[Math.min(count, 1024)];
		for (int j = 0; j < count; ++j) {
			if (j == values.length) {
				// 2L keeps the doubling in long arithmetic, so it cannot overflow int before the
				// minimum with count is taken.
				values = Arrays.copyOf(values, (int) Math.min(count, 2L * values.length));
			}
			values[j] = reader.readDouble();
		}
		return values;
	}

	@Override
	public final void evaluate(
			final SatCoedge coedge,
			final DelegatingNode tree,
			final ShapeNode node,
			final PolylineBuilder builder,
			final ClipTolerance options) {
		// If read has not set delegate, nothing is drawn.
		if (delegate != null) {
			delegate.evaluate(coedge, tree, node, builder, options);
		}
	}
}
