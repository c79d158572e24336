/*
 * Holds a Vector4 array, passed through SplineCurve.copyControlPoints when constructed and again
 * on every getItems call, with assertions that neither result is null.
 */
package unnamed;

/**
 * N-length tuples of <code>Vector4</code>
 */
public class Tuple {

	private final Vector4[] items;
	
	public Tuple(Vector4... items) {
		assert items != null;
		items = SplineCurve.copyControlPoints(items);
		assert items != null;
		this.items = items;
	}
	
	public final Vector4[] getItems(){
		Vector4[] result = SplineCurve.copyControlPoints(items);
		assert result != null;
		return result;
	}
	
}
