package unnamed;

public final class StraightCurve extends CurvePrimitive {
	public static final String NAME = Util.joinDash("straight", "curve");

	/**
	 * Each call returns a new renderer; no instance is shared between calls.
	 */
	@Override
	protected final ElementRenderer createRenderer() {
		return new StraightCurveRenderer();
	}

	@Override
	public final String getName() {
		return StraightCurve.NAME;
	}
}
