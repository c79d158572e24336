/*
 * Holds a mutable 3x3 linear matrix and exposes it through the 4x4 getters as a matrix with a zero
 * fourth column and a bottom row of [0, 0, 0, 1]. Points, vectors and 2D points (taken with z = 0)
 * are multiplied by the 3x3 part only, either into new objects or in place. concatenate and
 * transformQuad put this on the left of a 4x4 input and return a new matrix, whose type
 * concatenate picks by whether the input reports itself affine. Inversion, determinant and
 * transposition work on the nine entries alone, and isAffine returns false for this class.
 */
package unnamed;

/**
 * 3 dimensional linear transform held as a 3x3 matrix. Seen as a 4x4 matrix its translation column is zero and its last
 * row is [0, 0, 0, 1].
 */

public final class AffineTransform3 extends AbstractTransform4 {

   /**
    * The 3x3 matrix; mRC is the value at row R, column C.
    */

	private double m00, m01, m02, m10, m11, m12, m20, m21, m22;
	
	public AffineTransform3() {
		
	   // Only the diagonal is set; the six other fields keep their default 0.
	   m22 = 1d;
	   m11 = 1d;
	   m00 = 1d;
		
	}

	
	/**
	 * Take the top left 3x3 sub-matrix of the input 4x4 affine transform.
	 *
	 * @param a a 4x4 affine transform.
	 */
	
	public AffineTransform3(Transform2 a) {
		
	   // A null input is replaced by IDENTITY. The fourth row and column of a are never read, so
	   // any translation it holds is lost.
	   if (a == null) {
	      
	      a = AffineTransform3.IDENTITY;
	      
	   }
	   
	   m00 = a.getM00(); 
	   m01 = a.getM01(); 
	   m02 = a.getM02();
	    
	   m10 = a.getM10(); 
	   m11 = a.getM11(); 
	   m12 = a.getM12();
	 
	   m20 = a.getM20(); 
	   m21 = a.getM21(); 
	   m22 = a.getM22();
		
	}
	
	public AffineTransform3(final double m00, final double m01, final double m02, final double m10, final double m11, final double m12, final double m20, final double m21, final double m22) {
	    
	   this.m00 = m00;
	   this.m01 = m01;
	   this.m02 = m02;

	   this.m10 = m10;
	   this.m11 = m11;
	   this.m12 = m12;

	   this.m20 = m20;
	   this.m21 = m21;
	   this.m22 = m22;
	    
	}

	/**
	 * Builds a diagonal matrix; for example, scale(2, 3, 4) maps (1, 1, 1) to (2, 3, 4).
	 */
	public final static AffineTransform3 scale(final double sx, final double sy, final double sz) {
		
		return new AffineTransform3(sx, 0, 0, 0, sy, 0, 0, 0, sz);
		
	}
	
	/**
	 * Create an affine transform resembling a 3D rotation around the vector [0, 0, 1]. 
	 *
	 * @param radians the number of radians to rotate.
	 *
	 * @return a concrete an affine transform.
	 */
	
	public final static AffineTransform3 rotate(final double radians) {
		
		AffineTransform3 at = new AffineTransform3();
		
		// A zero angle returns the identity without calling cos or sin.
		if (radians != 0) {
			
			final double cos = Math.cos(radians), sin = Math.sin(radians);
			
			// mix rows 0 and 1 column by column
			double t0 = at.m00 * cos - at.m10 * sin;
			double t1 = at.m00 * sin + at.m10 * cos;
			
			// These writes come only after t0 and t1 are both computed, because both read the old
			// m00 and m10.
			at.m00 = t0;
			at.m10 = t1;
			
			t0 = at.m01 * cos - at.m11 * sin;
			t1 = at.m01 * sin + at.m11 * cos;
			
			at.m01 = t0;
			at.m11 = t1;
			
			// Column 2 of the identity is zero in rows 0 and 1, so this step leaves it zero; row 2
			// is never touched, so z passes through unchanged.
			t0 = at.m02 * cos - at.m12 * sin;
			t1 = at.m02 * sin + at.m12 * cos;
			
			at.m02 = t0;
			at.m12 = t1;
			
		}
		
		// From the identity, the result is m00 = cos, m01 = -sin, m10 = sin and m11 = cos. For
		// pi/2, (1, 0, 0) maps to about (0, 1, 0), since Math.cos(pi/2) is a tiny nonzero value.
		return at;
		
	}
	

	
	@Override
	public final double getM00() {

	   return m00;
	   
   }
	
	@Override
	public final double getM01() {

	   return m01;
	   
	}
	
	@Override
	public final double getM02() {

	   return m02;
	   
	}

	/**
	 * The fourth-column and bottom-row getters return constants, so the 4x4 view never has a
	 * translation and its bottom row is [0, 0, 0, 1].
	 */
	@Override
	public final double getM03() {
		
		return 0;
		
	}

	@Override
	public final double getM10() {
	
	   return m10;
	   
	}
	
	@Override
	public final double getM11() {

	   return m11;
	   
	}
	
	@Override
	public final double getM12() {
	
	   return m12;
	   
	}

	@Override
	public final double getM13() {
		
		return 0;
		
	}

	@Override
	public final double getM20() {
	   
	   return m20;
	   
	}
	
	@Override
	public final double getM21() {

	   return m21;
	   
	}
	
   @Override
   public final double getM22() {
     
     return m22;
     
  }

	@Override
	public final double getM23() {
		
		return 0;
		
	}
	
	@Override
	public final double getM30() {
	
		return 0;
		
	}

	@Override
	public final double getM31() {
		
		return 0;
		
	}

	@Override
	public final double getM32() {

	   return 0;
	   
	}
	
	@Override
	public final double getM33() {

	   return 1;
	   
	}
	

	/**
	 * Uses exact == on all nine entries, so -0.0 off the diagonal still counts as zero.
	 */
	public final boolean isIdentity() {
		
	   if (m00 == 1 && m01 == 0 && m02 == 0 && m10 == 0 && m11 == 1 && m12 == 0 && m20 == 0 && m21 == 0 && m22 == 1) {
	      
	      return true;
	      
	   }
	   
      return false;
      
	}

	/**
	 * Only the 3x3 part is applied; with no translation to add, points and vectors get the same
	 * arithmetic.
	 */
	@Override
	public final Vector3 transformVector3(Vector3 s) {
		
		final double x = s.getX(), y = s.getY(), z = s.getZ();
		
		return new Vector33(m00 * x + m01 * y + m02 * z, m10 * x + m11 * y + m12 * z, m20 * x + m21 * y + m22 * z);
		
	}

	@Override
	public final Point3 transformMatrix(Point3 q) {
		
		final double x = q.getX(), y = q.getY(), z = q.getZ();
		
		return new Point32(m00 * x + m01 * y + m02 * z, m10 * x + m11 * y + m12 * z, m20 * x + m21 * y + m22 * z);
		
	}

	@Override
	public final Vector32 transformVector(Vector32 v) {
		
	   return new Vector32(m00 * v.x + m01 * v.y + m02 * v.z, m10 * v.x + m11 * v.y + m12 * v.z, m20 * v.x + m21 * v.y + m22 * v.z);
		
	}

	@Override
	public final void transformInPlace(Vector32 v) {
	
	   // All three results are computed from the old components before any of them is written
	   // back.
	   final double x = m00 * v.x + m01 * v.y + m02 * v.z, y = m10 * v.x + m11 * v.y + m12 * v.z,
			   z = m20 * v.x + m21 * v.y + m22 * v.z;
		
	   
	   v.x = x;
	   v.y = y;
	   v.z = z;
	   
	}

	@Override
	public final Point33 transformPoint(Point33 p) {

		final double x = p.x, y = p.y, z = p.z;
		
		return new Point33(m00 * x + m01 * y + m02 * z, m10 * x + m11 * y + m12 * z, m20 * x + m21 * y + m22 * z);
		
	}

	/**
	 * The 2D point is read as (x, y, 0), so column 2 drops out; the result can still have a
	 * nonzero z when m20 or m21 is nonzero.
	 */
	@Override
	public final Point33 transformPoint2D(Point22 p) {

		final double x = p.x, y = p.y;
		
		return new Point33(m00 * x + m01 * y, m10 * x + m11 * y, m20 * x + m21 * y);
		
	}

	@Override
	public final void transformInPlace(Point33 p) {
		
	   // The old components are cached because p.x is overwritten before p.y and p.z are computed.
	   final double x = p.x, y = p.y, z = p.z;
		
		p.x = m00 * x + m01 * y + m02 * z;
		p.y = m10 * x + m11 * y + m12 * z;
		p.z = m20 * x + m21 * y + m22 * z;
		
	}
	
	@Override
	public final Vector4 transformRect(final Vector4 v) {
	
	   // Works on a new Vector4 built from v, so transformInPlace writes that new object rather
	   // than v.
	   final Vector4 copy = new Vector4(v);
	   
	   transformInPlace(copy);
	   
	   return copy;
	   
	}

	@Override
	public final void transformInPlace(Vector4 v) {
		
	   // The old x, y and z are cached before the writes, since each new value needs all three.
	   final double x = v.x, y = v.y, z = v.z;
		
	   v.x = m00 * x + m01 * y + m02 * z;
	   v.y = m10 * x + m11 * y + m12 * z;
	   v.z = m20 * x + m21 * y + m22 * z;
		
	}
	

	/**
	 * Returns this * in, with this seen as a 4x4 matrix that has a zero translation column and a
	 * bottom row of [0, 0, 0, 1]. The result's bottom row is therefore in's bottom row, and its
	 * fourth column gets no translation term from this. A null in yields this as a TransformMatrix4.
	 */
	@Override
	public final TransformMatrix4 transformQuad(TransformMatrix4 in) {

		if (in != null) {
			
			// Each result row r is mr0 times row 0 of in, plus mr1 times row 1, plus mr2 times row
			// 2, across all four columns. The bottom row is copied from in because this matrix's
			// bottom row is [0, 0, 0, 1].
			final double o00 = in.getM00(), o10 = in.getM10(), o20 = in.getM20(), o30 = in.getM30(), o01 = in.getM01(), o11 = in.getM11(), o21 = in.getM21(), o31 = in.getM31(), o02 = in.getM02(), o12 = in.getM12(), o22 = in.getM22(), o32 = in.getM32(), o03 = in.getM03(), o13 = in.getM13(), o23 = in.getM23(), o33 = in.getM33();

			return new TransformMatrix4(m00 * o00 + m01 * o10 + m02 * o20, m00 * o01 + m01 * o11 + m02 * o21, m00 * o02 + m01 * o12 + m02 * o22, m00 * o03 + m01 * o13 + m02 * o23, m10 * o00 + m11 * o10 + m12 * o20, m10 * o01 + m11 * o11 + m12 * o21, m10 * o02 + m11 * o12 + m12 * o22, m10 * o03 + m11 * o13 + m12 * o23, m20 * o00 + m21 * o10 + m22 * o20, m20 * o01 + m21 * o11 + m22 * o21, m20 * o02 + m21 * o12 + m22 * o22, m20 * o03 + m21 * o13 + m22 * o23, o30, o31, o32, o33);
			
		}
		
		return new TransformMatrix4(this);
		
	}

	@Override
	public final Transform2 concatenate(Transform2 a) {

		if (a != null) {
			
			// AffineTransform3 is final and its isAffine returns false, so another instance of
			// this class takes the else branch. An affine input keeps its bottom row, copied into
			// a Matrix4Impl.
			if (a.isAffine()) {
				
				final double o00 = a.getM00(), o10 = a.getM10(), o20 = a.getM20(), o30 = a.getM30();
				
				final double o01 = a.getM01(), o11 = a.getM11(), o21 = a.getM21(), o31 = a.getM31();
				
				final double o02 = a.getM02(), o12 = a.getM12(), o22 = a.getM22(), o32 = a.getM32();
				
				final double o03 = a.getM03(), o13 = a.getM13(), o23 = a.getM23(), o33 = a.getM33();

				return new Matrix4Impl(m00 * o00 + m01 * o10 + m02 * o20, m00 * o01 + m01 * o11 + m02 * o21, m00 * o02 + m01 * o12 + m02 * o22, m00 * o03 + m01 * o13 + m02 * o23, m10 * o00 + m11 * o10 + m12 * o20, m10 * o01 + m11 * o11 + m12 * o21, m10 * o02 + m11 * o12 + m12 * o22, m10 * o03 + m11 * o13 + m12 * o23, m20 * o00 + m21 * o10 + m22 * o20, m20 * o01 + m21 * o11 + m22 * o21, m20 * o02 + m21 * o12 + m22 * o22, m20 * o03 + m21 * o13 + m22 * o23, o30, o31, o32, o33);
			
			} else {

				// On this path a's bottom row is never read; only the twelve entries of rows 0 to
				// 2 are built and passed to AffineTransform3D.
				final double o00 = a.getM00(), o10 = a.getM10(), o20 = a.getM20();
				
				final double o01 = a.getM01(), o11 = a.getM11(), o21 = a.getM21();
				
				final double o02 = a.getM02(), o12 = a.getM12(), o22 = a.getM22();
				
				final double o03 = a.getM03(), o13 = a.getM13(), o23 = a.getM23();
				
				return new AffineTransform3D(m00 * o00 + m01 * o10 + m02 * o20, m00 * o01 + m01 * o11 + m02 * o21,
					m00 * o02 + m01 * o12 + m02 * o22, m00 * o03 + m01 * o13 + m02 * o23, m10 * o00 + m11 * o10 + m12 * o20,
					m10 * o01 + m11 * o11 + m12 * o21, m10 * o02 + m11 * o12 + m12 * o22, m10 * o03 + m11 * o13 + m12 * o23,
					m20 * o00 + m21 * o10 + m22 * o20, m20 * o01 + m21 * o11 + m22 * o21, m20 * o02 + m21 * o12 + m22 * o22,
					m20 * o03 + m21 * o13 + m22 * o23);

			}
			
		}
		
		// A null input gives this matrix as a Matrix4Impl.
		return new Matrix4Impl(this);
		
	}

	@Override
	public final void transformPoints(Point33[] points, final int[] xs, final int[] ys, final double[] zs, int count) {
		
		// Walks from index count - 1 down to 0 through one scratch Point33, so count must not
		// exceed any array's length, and a zero or negative count does nothing. x and y are cut
		// toward zero to int, so 2.7 becomes 2 and -2.7 becomes -2; z stays a double.
		final Point33 point = new Point33();
		
		while (--count >= 0) {
			
			point.setFrom(points[count]);
			transformInPlace(point);
			xs[count] = (int)point.x;
			ys[count] = (int)point.y;
			zs[count] = point.z;
			
		}
		
	}

	@Override
	public final double[] toArray() {

		// Row-major 4x4 layout with indices 0 to 3 as row 0, so the fourth column (indices 3, 7
		// and 11) is zero and the last row is 0, 0, 0, 1.
		return new double[]{ m00, m01, m02, 0, m10, m11, m12, 0, m20, m21, m22, 0, 0, 0, 0, 1 };
		
	}

	/**
	 * Find the determinant.
	 *
	 * @return the value of the determinant as a double.
	 */
	
	@Override
	public final double getDeterminant() {

		// Cofactor expansion along row 0; for example, scale(2, 3, 4) gives 2 * (3 * 4 - 0) = 24.
		return m00 * (m11 * m22 - m12 * m21) - m01 * (m10 * m22 - m12 * m20) + m02 * (m10 * m21 - m11 * m20);
		
	}
	
	@Override
	public final Transform2 invert() {

		final double det;
		
		// Only an exact zero is rejected, so near-singular matrices still invert, with very large
		// entries.
		if ((det = getDeterminant()) == 0) {
			
			return null;
			
		}
		
		final double invDet = +1.0d / det;
		
		// The entries are the adjugate (the transposed cofactors) times 1/det. For example,
		// scale(2, 4, 8) has det 64, and its first entry is (4 * 8) / 64 = 0.5.
		return new AffineTransform3((m11 * m22 - m12 * m21) * invDet, -(m01 * m22 - m02 * m21) * invDet, (m01 * m12 - m02 * m11) * invDet,
			-(m10 * m22 - m12 * m20) * invDet, (m00 * m22 - m02 * m20) * invDet, -(m00 * m12 - m02 * m10) * invDet,
			(m10 * m21 - m11 * m20) * invDet, -(m00 * m21 - m01 * m20) * invDet, (m00 * m11 - m01 * m10) * invDet);
		
	}

	/**
	 * Returns false for this class, even though its 4x4 view has a bottom row of [0, 0, 0, 1].
	 */
	@Override
	public final boolean isAffine() {

		return false;
		
	}

	
    /** transpose (in place) this matrix. */

    public final void transposeInPlace() {
    	
	  double d;

	  // Swaps the three pairs mirrored across the diagonal through the temporary d; the diagonal
	  // stays put.
	  d = m01; m01 = m10; m10 = d; d = m12; m12 = m21; m21 = d; d = m02; m02 = m20; m20 = d;
	   
	}

    /**
     * Transpose this matrix producing a copy.
     * @return a reference to the result.
     */

   public final AffineTransform3 transpose() {
   	
     // Row r of the result is column r of this matrix, and this matrix is left unchanged.
     return new AffineTransform3(m00, m10, m20, m01, m11, m21, m02, m12, m22);
     
   }

	
	@Override
	public final String toString() {
		
		// Prints the matrix row by row; the identity gives
		// {{1.0,0.0,0.0},{0.0,1.0,0.0},{0.0,0.0,1.0}}.
		return "{{" + m00 + "," + m01 + "," + m02 + "},{" + m10 + "," + m11 + "," + m12 + "},{" + m20 + "," + m21 + "," + m22 + "}}";
		
	}

	@Override
	public final boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		AffineTransform3 that = (AffineTransform3) o;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
		// hashCode's use of doubleToLongBits.
		if (Double.compare(that.m00, m00) != 0) return false;
		if (Double.compare(that.m01, m01) != 0) return false;
		if (Double.compare(that.m02, m02) != 0) return false;

		if (Double.compare(that.m10, m10) != 0) return false;
		if (Double.compare(that.m11, m11) != 0) return false;
		if (Double.compare(that.m12, m12) != 0) return false;

		if (Double.compare(that.m20, m20) != 0) return false;
		if (Double.compare(that.m21, m21) != 0) return false;
		if (Double.compare(that.m22, m22) != 0) return false;
		
		return true;
		
	}

	@Override
	public final int hashCode() {

		// Starts from the superclass hash and folds in all nine entries' 64-bit patterns, high
		// half XORed with low half, so objects equal by the checks in equals hash alike.
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(m00);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m01);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m02);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m10);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m11);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m12);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m20);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m21);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m22);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		
		return result;
		
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		
		// Delegates to the superclass clone; this class adds only primitive double fields, so
		// there are no references that the copy could share.
		return super.clone();
		
	}
	
}
