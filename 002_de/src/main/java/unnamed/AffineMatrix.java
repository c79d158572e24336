/*
 * Presents a two-dimensional affine transform as a 4x4 matrix by embedding its six coefficients:
 * rows 0 and 1 read (m00, m01, 0, m02) and (m10, m11, 0, m12) from the delegate, and rows 2 and 3
 * are fixed to (0, 0, 1, 0) and (0, 0, 0, 1). Every getter, transform and product is computed from
 * this layout, so z passes through unchanged and the delegate's translation sits in column 3.
 * Products return new general 4x4 objects, while invert wraps the delegate's inverse in a new
 * instance of this class.
 */
package unnamed;

/**
 * <code>Transform2</code> implementation backed by a 2D affine transform.
 */
public final class AffineMatrix extends AbstractTransform4 {
	/**
	 * Every method reads the coefficients from here on each call; nothing is cached in this class.
	 */
	private final Transform delegate;

	public AffineMatrix(final Transform i_alias) {
		// delegate is always an AffineMatrix2D built from the argument.
		this.delegate = new AffineMatrix2D(i_alias);
	}

	@Override
	public double getM00() {
		return delegate.getM00();
	}

	@Override
	public double getM01() {
		return delegate.getM01();
	}

	/**
	 * Column 2 of the first two rows is zero, so the new x and y never depend on z.
	 */
	@Override
	public double getM02() {
		return 0.0;
	}

	/**
	 * The delegate's x translation sits in column 3, so only a point with w = 1 picks it up.
	 */
	@Override
	public double getM03() {
		return delegate.getM02();
	}

	@Override
	public double getM10() {
		return delegate.getM10();
	}

	@Override
	public double getM11() {
		return delegate.getM11();
	}

	@Override
	public double getM12() {
		return 0.0;
	}

	@Override
	public double getM13() {
		return delegate.getM12();
	}

	@Override
	public double getM20() {
		return 0.0;
	}

	@Override
	public double getM21() {
		return 0.0;
	}

	/**
	 * Rows 2 and 3 are identity rows, so z and w come through unchanged.
	 */
	@Override
	public double getM22() {
		return 1.0;
	}

	@Override
	public double getM23() {
		return 0.0;
	}

	@Override
	public double getM30() {
		return 0.0;
	}

	@Override
	public double getM31() {
		return 0.0;
	}

	@Override
	public double getM32() {
		return 0.0;
	}

	@Override
	public double getM33() {
		return 1.0;
	}

	@Override
	public Vector32 transformVector(final Vector32 i_vector) {
		// Directions ignore translation: for a delegate that only translates by (5, 7), the vector
		// (1, 2, 3) comes back as (1, 2, 3).
		return new Vector32(
				delegate.getM00() * i_vector.x + delegate.getM01() * i_vector.y,
				delegate.getM10() * i_vector.x + delegate.getM11() * i_vector.y,
				i_vector.z);
	}

	@Override
	public Point33 transformPoint(final Point33 i_v) {
		// Points add the translation and keep z: with a pure translation by (5, 7), (1, 2, 3) maps
		// to (6, 9, 3).
		return new Point33(
				delegate.getM00() * i_v.x + delegate.getM01() * i_v.y + delegate.getM02(),
				delegate.getM10() * i_v.x + delegate.getM11() * i_v.y + delegate.getM12(),
				i_v.z);
	}

	@Override
	public Point33 transformPoint2D(final Point22 i_v) {
		// Uses this class's own getters, whose getM03 and getM13 return the delegate's
		// translation; z of the result is always 0.
		return new Point33(
				getM00() * i_v.x + getM01() * i_v.y + getM03(),
				getM10() * i_v.x + getM11() * i_v.y + getM13(),
				0.0);
	}

	@Override
	public Transform2 concatenate(final Transform2 i_l) {
		// A null argument yields this transform's embedded 4x4 form as a general matrix.
		if (i_l != null) {
			final double m00 = delegate.getM00();
			final double m10 = delegate.getM10();
			final double m01 = delegate.getM01();
			final double m11 = delegate.getM11();
			final double m02 = delegate.getM02();
			final double m12 = delegate.getM12();

			// When i_l reports itself affine, the full product this times i_l is formed, including
			// i_l's bottom row; because rows 2 and 3 here are identity rows, rows 2 and 3 of the
			// result are i_l's own.
			if (i_l.isAffine()) {
				final double m200 = i_l.getM00();
				final double m201 = i_l.getM10();
				final double m202 = i_l.getM20();
				final double m203 = i_l.getM30();

				final double m210 = i_l.getM01();
				final double m211 = i_l.getM11();
				final double m212 = i_l.getM21();
				final double m213 = i_l.getM31();

				final double m220 = i_l.getM02();
				final double m221 = i_l.getM12();
				final double m222 = i_l.getM22();
				final double m223 = i_l.getM32();

				final double m230 = i_l.getM03();
				final double m231 = i_l.getM13();
				final double m232 = i_l.getM23();
				final double m233 = i_l.getM33();

				return new Matrix4Impl(
						m00 * m200 + m01 * m201 + m02 * m203,
						m00 * m210 + m01 * m211 + m02 * m213,
						m00 * m220 + m01 * m221 + m02 * m223,
						m00 * m230 + m01 * m231 + m02 * m233,

						m10 * m200 + m11 * m201 + m12 * m203,
						m10 * m210 + m11 * m211 + m12 * m213,
						m10 * m220 + m11 * m221 + m12 * m223,
						m10 * m230 + m11 * m231 + m12 * m233,

						m202,
						m212,
						m222,
						m232,

						m203,
						m213,
						m223,
						m233);
			} else {
				// In this branch i_l's bottom row is taken as (0, 0, 0, 1): getM30 to getM33 are
				// not read, m02 and m12 are added straight into column 3, and the result's bottom
				// row is fixed to (0, 0, 0, 1).
				final double m200 = i_l.getM00();
				final double m201 = i_l.getM10();
				final double m202 = i_l.getM20();

				final double m210 = i_l.getM01();
				final double m211 = i_l.getM11();
				final double m212 = i_l.getM21();

				final double m220 = i_l.getM02();
				final double m221 = i_l.getM12();
				final double m222 = i_l.getM22();

				final double m230 = i_l.getM03();
				final double m231 = i_l.getM13();
				final double m232 = i_l.getM23();

				return new Matrix4Impl(
						m00 * m200 + m01 * m201,
						m00 * m210 + m01 * m211,
						m00 * m220 + m01 * m221,
						m00 * m230 + m01 * m231 + m02,

						m10 * m200 + m11 * m201,
						m10 * m210 + m11 * m211,
						m10 * m220 + m11 * m221,
						m10 * m230 + m11 * m231 + m12,

						m202,
						m212,
						m222,
						m232,

						0.0,
						0.0,
						0.0,
						1.0);
			}
		} else {
			return new Matrix4Impl(this);
		}
	}

	@Override
	public void transformInPlace(Vector4 i_v) {
		// w weights the translation; z and w are left unchanged. Both results are computed before
		// either field is written, since the y formula still needs the old x.
		final double x = delegate.getM00() * i_v.x + delegate.getM01() * i_v.y + delegate.getM02() * i_v.w;
		final double y = delegate.getM10() * i_v.x + delegate.getM11() * i_v.y + delegate.getM12() * i_v.w;
		i_v.x = x;
		i_v.y = y;
	}

	@Override
	public TransformMatrix4 transformQuad(final TransformMatrix4 i_matrix) {
		// Same full product as the affine branch of concatenate, built as a TransformMatrix4; a
		// null argument returns the embedded matrix in the layout toArray uses.
		final double m00 = delegate.getM00();
		final double m10 = delegate.getM10();
		final double m01 = delegate.getM01();
		final double m11 = delegate.getM11();
		final double m02 = delegate.getM02();
		final double m12 = delegate.getM12();

		if (i_matrix != null) {
			final double m200 = i_matrix.getM00();
			final double m201 = i_matrix.getM10();
			final double m202 = i_matrix.getM20();
			final double m203 = i_matrix.getM30();

			final double m210 = i_matrix.getM01();
			final double m211 = i_matrix.getM11();
			final double m212 = i_matrix.getM21();
			final double m213 = i_matrix.getM31();

			final double m220 = i_matrix.getM02();
			final double m221 = i_matrix.getM12();
			final double m222 = i_matrix.getM22();
			final double m223 = i_matrix.getM32();

			final double m230 = i_matrix.getM03();
			final double m231 = i_matrix.getM13();
			final double m232 = i_matrix.getM23();
			final double m233 = i_matrix.getM33();

			return new TransformMatrix4(
					m00 * m200 + m01 * m201 + m02 * m203,
					m00 * m210 + m01 * m211 + m02 * m213,
					m00 * m220 + m01 * m221 + m02 * m223,
					m00 * m230 + m01 * m231 + m02 * m233,

					m10 * m200 + m11 * m201 + m12 * m203,
					m10 * m210 + m11 * m211 + m12 * m213,
					m10 * m220 + m11 * m221 + m12 * m223,
					m10 * m230 + m11 * m231 + m12 * m233,

					m202,
					m212,
					m222,
					m232,

					m203,
					m213,
					m223,
					m233);
		} else {
			return new TransformMatrix4(
					m00,
					m01,
					0.0,
					m02,

					m10,
					m11,
					0.0,
					m12,

					0.0,
					0.0,
					1.0,
					0.0,

					0.0,
					0.0,
					0.0,
					1.0);
		}
	}

	@Override
	public double[] toArray() {
		// Row-major order: indices 3 and 7 hold the translation.
		return new double[]{
				delegate.getM00(), delegate.getM01(), 0.0, delegate.getM02(),
				delegate.getM10(), delegate.getM11(), 0.0, delegate.getM12(),
				0.0, 0.0, 1.0, 0.0,
				0.0, 0.0, 0.0, 1.0,
		};
	}

	@Override
	public void transformInPlace(Vector32 d) {
		// Vectors drop the translation; the temporaries keep the old x for the y formula.
		final double x = delegate.getM00() * d.x + delegate.getM01() * d.y;
		final double y = delegate.getM10() * d.x + delegate.getM11() * d.y;
		d.x = x;
		d.y = y;
	}

	@Override
	public void transformInPlace(Point33 d) {
		final double x = delegate.getM00() * d.x + delegate.getM01() * d.y + delegate.getM02();
		final double y = delegate.getM10() * d.x + delegate.getM11() * d.y + delegate.getM12();
		d.x = x;
		d.y = y;
	}

	@Override
	public boolean isAffine() {
		return false;
	}

	/**
	 * Returns the determinant of the delegate transform.
	 *
	 * @return the determinant of the delegate transform.
	 */
	@Override
	public double getDeterminant() {
		return delegate.determinant();
	}

	/**
	 * Returns the inverse matrix of this matrix, if it exists.
	 *
	 * @return the inverse matrix if this one is invertible, <code>null</code>
	 * otherwise.
	 */
	@Override
	public Transform2 invert() {
		// A null from the delegate is passed back as null, so callers must check before use.
		final Transform inverse = delegate.createInverse();
		if (null == inverse) {
			return null;
		} else {
			return new AffineMatrix(inverse);
		}
	}

	@Override
	public boolean isInvertible() {
		return delegate.isIdentity();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
