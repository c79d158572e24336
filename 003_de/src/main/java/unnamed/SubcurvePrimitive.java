package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The curve data of an intcurve, stored as a subtype whose first token names its kind. The data
 * the kinds share is not kept, so such a curve adds no points.
 */
public abstract class SubcurvePrimitive implements ElementRenderer {
	/** Factories of the known kinds, by subtype name. */
	private static final Map factories = new HashMap();

	static {
		factories.put("exactcur", ExactIntCurveNode.FACTORY);
	}

	public void readRecord(final AcisReader reader) throws AcisException {
	}

	public void writeRecord(final AcisSink sink) {
	}

	public void render(final LoopEntity loop, final CurveNode curve, final CoedgeEntity coedge,
			final WrapperList pointList, final ClipTolerance model) {
	}

	/**
	 * Reads the kind's name and its data from the subtype reader. A kind without a factory keeps
	 * only its name.
	 */
	public static SubcurvePrimitive readSubcurve(final AcisReader subtype) throws AcisException {
		final String name = subtype.readToken();
		final Supplier factory = (Supplier) factories.get(name);
		final SubcurvePrimitive curve = factory != null ? (SubcurvePrimitive) factory.get() : new SubcurvePrimitive() {
			public String getName() {
				return name;
			}
		};
		curve.readRecord(subtype);
		return curve;
	}

	/**
	 * Writes the subtype in braces: the kind's name, then its data.
	 */
	public static void writeSubcurve(final AcisSink sink, final SubcurvePrimitive curve) {
		sink.writeMarker();
		sink.writeToken(curve.getName());
		curve.writeRecord(sink);
		sink.writeBreak();
	}
}
