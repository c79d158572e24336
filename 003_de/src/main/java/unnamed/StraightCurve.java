/*
 * Curve whose name joins "straight" and "curve" with Util.joinDash and whose renderer is a new
 * StraightNode.
 */
package unnamed;

public final class StraightCurve extends CurveNode {
	public static final String NAME = Util.joinDash("straight", "curve");

	@Override
	protected final ElementRenderer createRenderer() {
		return new StraightNode();
	}

	@Override
	public final String getName() {
		return StraightCurve.NAME;
	}
}
