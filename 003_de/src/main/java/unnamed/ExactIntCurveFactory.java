/*
 * Supplier that returns a new, empty ExactIntCurveNode on each get call.
 */
package unnamed;

final class ExactIntCurveFactory implements Supplier {
	@Override
	public final Object get() {
		return new ExactIntCurveNode();
	}
}
