/*
 * Compares two matrices by value wherever an Equivalence is needed: two nulls are equal, a null
 * against a non-null is not, and otherwise every element must match under Double.compare.
 */
package unnamed;

/**
 * Exact element-by-element equality of two Transform2 instances, checking all 16 elements in row
 * order and stopping at the first difference.
 */
final class MatrixEquality implements Equivalence {
	@Override
	public boolean areEqual(final Object i_m, final Object i_n) {
		// An argument that is not a Transform2 throws ClassCastException here; null passes the
		// cast.
		final Transform2 a = (Transform2) i_m;
		final Transform2 b = (Transform2) i_n;

		// Two nulls skip both branches and reach the final true.
		if (a == null || b == null) {
			if (a != b) {
				return false;
			}
		} else {
			// Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from
			// -0.0, so a matrix holding NaN equals itself.
			if (Double.compare(a.getM00(), b.getM00()) != 0) {
				return false;
			}

			if (Double.compare(a.getM01(), b.getM01()) != 0) {
				return false;
			}

			if (Double.compare(a.getM02(), b.getM02()) != 0) {
				return false;
			}

			if (Double.compare(a.getM03(), b.getM03()) != 0) {
				return false;
			}

			if (Double.compare(a.getM10(), b.getM10()) != 0) {
				return false;
			}

			if (Double.compare(a.getM11(), b.getM11()) != 0) {
				return false;
			}

			if (Double.compare(a.getM12(), b.getM12()) != 0) {
				return false;
			}

			if (Double.compare(a.getM13(), b.getM13()) != 0) {
				return false;
			}

			if (Double.compare(a.getM20(), b.getM20()) != 0) {
				return false;
			}

			if (Double.compare(a.getM21(), b.getM21()) != 0) {
				return false;
			}

			if (Double.compare(a.getM22(), b.getM22()) != 0) {
				return false;
			}

			if (Double.compare(a.getM23(), b.getM23()) != 0) {
				return false;
			}

			if (Double.compare(a.getM30(), b.getM30()) != 0) {
				return false;
			}

			if (Double.compare(a.getM31(), b.getM31()) != 0) {
				return false;
			}

			if (Double.compare(a.getM32(), b.getM32()) != 0) {
				return false;
			}

			if (Double.compare(a.getM33(), b.getM33()) != 0) {
				return false;
			}
		}
		return true;
	}
}
