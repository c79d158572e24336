/*
 * Holds a mutable 2x3 affine matrix whose rows are [m00 m01 m02] and [m10 m11 m12], mapping (x, y)
 * to (m00*x + m01*y + m02, m10*x + m11*y + m12). An instance starts as the identity, raw values, a
 * translation or the top rows of another transform, and is then applied to points and vectors or
 * combined with other transforms. concatenate and multiply return new objects with this on the
 * left. concatenateInPlace puts its argument on the left of this, and translate2 and offset shift
 * the translation column in place, so every holder of a shared instance sees those changes.
 */
package unnamed;

import java.awt.geom.Point2D;

/**
 * 2 dimensional affine transform.
 */

public final class AffineTransform2 extends AffineBase {

   /**
    * Top row of the matrix; m02 is the x translation.
    */
   private double m00;
   private double m01;
   private double m02;
   
   /**
    * Bottom row of the matrix; m12 is the y translation.
    */
   private double m10;
   private double m11;
   private double m12;
   
	public AffineTransform2() {
	
	   // Only the diagonal is set; the other four fields keep their default 0, which gives the
	   // identity.
	   m11 = 1;
	   m00 = 1;
		
	}
	
	public static AffineTransform2 translate(final double x, final double y) {
	
	   return new AffineTransform2(1, 0, x, 0, 1, y);
	   
	}
	
	public static AffineTransform2 translate(final ReadablePoint2D p) {
	
	   return new AffineTransform2(1, 0, p.getX(), 0, 1, p.getY());
	   
	}
	
	public AffineTransform2(Transform transform) {

      // A null argument is replaced by IDENTITY, so the result then holds whatever that constant
      // holds.
      if (transform == null) {
         
         transform = IDENTITY;
         
      }
      
      m00 = transform.getM00(); 
      m01 = transform.getM01(); 
      m02 = transform.getM02();
  
      m10 = transform.getM10();  
      m11 = transform.getM11(); 
      m12 = transform.getM12();
	    
	}
	
	public AffineTransform2(final double m00, final double m01, final double m02, final double m10, final double m11, final double m12) {
	    
	   this.m00 = m00;
	   this.m01 = m01;
	   this.m02 = m02;

	   this.m10 = m10;
	   this.m11 = m11;
	   this.m12 = m12;
	    
	}

   /**
    * Take the x and y rows of the input transform: the first two columns and the translation column.
    *
    * @param a any transform, or null for the identity.
    */
	
	public AffineTransform2(Transform2 a) {
	
	   if (a == null) {
	      
	      // A null argument is replaced by Transform2.IDENTITY before any entry is read.
	      a = Transform2.IDENTITY;
	      
	   }
	   
	   m00 = a.getM00(); 
	   m01 = a.getM01(); 
	   // Column 3 of the 4x4 input becomes the 2D translation, while its column 2 and its lower
	   // two rows are dropped.
	   m02 = a.getM03();
	    
	   m10 = a.getM10(); 
	   m11 = a.getM11(); 
	   m12 = a.getM13();
	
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
	public final Complex transformPoint(Complex r) {

		final double x = r.getX(), y = r.getY();
		
		return new Point2D2(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
		
	}

	/**
	 * Vectors use only the linear part, so translation is ignored: with m02 = 5, the vector (1, 0)
	 * still maps to (m00, m10).
	 */
	@Override
	public final Point2D2 transformVector(Point2D2 v) {
	
	   final double x = v.x, y = v.y;
	
	   return new Point2D2(m00 * x + m01 * y, m10 * x + m11 * y);
	
	}

	@Override
	public final Point2Impl transformPoint(Point2Impl v) {

		final double x = v.x, y = v.y;
		
		return new Point2Impl(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
		
	}

	@Override
	public final Vector2 transformVector(Vector2 v) {
		
	   return new Vector2(m00 * v.x + m01 * v.y, m10 * v.x + m11 * v.y);
		
	}

	@Override
	public final Point22 transformPoint(Point22 p) {

		return new Point22(m00 * p.x + m01 * p.y + m02, m10 * p.x + m11 * p.y + m12);
		
	}

	@Override
	public final Point22 transformPoint(Point2D p) {

		final double x = p.getX(), y = p.getY();
		
		return new Point22(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
		
	}

	@Override
	public final void transformInPlace(Point22 p) {
		
	   // Both new coordinates are computed from the old p.x and p.y before either is written;
	   // writing p.x first would feed the new x into y.
	   final double x = m00 * p.x + m01 * p.y + m02, y = m10 * p.x + m11 * p.y + m12;
		
	   p.x = x;
	   p.y = y;
		
	}
	
	/**
	 * Returns this * other, so the result applies other first and then this. For example, this =
	 * translate(1, 0) and other a scale by 2 give (x, y) -> (2x + 1, 2y). A null other gives a new
	 * transform built from this.
	 */
	@Override
	public final AffineTransform2 concatenate(AffineTransform2 other) {

      if (other != null) {
         
         final double m00 = other.m00, m10 = other.m10, m01 = other.m01, m11 = other.m11, m02 = other.m02, m12 = other.m12;

         return new AffineTransform2(((this.m00 * m00) + (this.m01 * m10)), ((this.m00 * m01) + (this.m01 * m11)),
               (this.m00 * m02) + (this.m01 * m12) + this.m02, ((this.m10 * m00) + (this.m11 * m10)),
               ((this.m10 * m01) + (this.m11 * m11)), (this.m10 * m02) + (this.m11 * m12) + this.m12);
         
      }
      
      return new AffineTransform2(this);
	
	}
	
	/**
	 * Returns this * t wrapped in an AffineView; a null t yields a view of this alone.
	 */
	@Override
	public final Transform multiply(final Transform t) {
	   
	   if (t == null) {
	      
	      return new AffineView(this);
	      
	   } else if (t.hasTranslation()) {
	      
   	   final double g00 = t.getM00();
   	   final double g11 = t.getM11();

   	   final double g01 = t.getM01();
   	   final double g12 = t.getM12();

   	   final double g02 = t.getM02();
   	   final double g10 = t.getM10();
	   
   	   return new AffineView(m00 * g00 + m01 * g10, m00 * g01 + m01 * g11, m00 * g02 + m01 * g12 + m02,
   	      m10 * g00 + m11 * g10, m10 * g01 + m11 * g11, m10 * g02 + m11 * g12 + m12);
	      
	   } else {
	      
	      // do this easy one for the non-translating transform

         final double g00 = t.getM00();
         final double g10 = t.getM10();

         final double g01 = t.getM01();
         final double g11 = t.getM11();
	      
         // t's translation entries are not read on this path, so the result keeps this transform's
         // own m02 and m12.
         return new AffineView(m00 * g00 + m01 * g10, m00 * g01 + m01 * g11, m02,
            m10 * g00 + m11 * g10, m10 * g01 + m11 * g11, m12);
      
	   }
	}
	
	/**
    * Concatenate the transform t in place, on the left of this transform. That is this = t * this.
    *
    * @param t any supported transform.
    */
	
	public final void concatenateInPlace(Transform t) {
		
      // t must be non-null, because hasTranslation is called on it first. The non-translating
      // branch differs only by leaving g02 and g12 out of the new translation column.
      if (t.hasTranslation()) {
	      
         final double g00 = t.getM00();
   	   final double g10 = t.getM10();

   	   final double g01 = t.getM01();
   	   final double g11 = t.getM11();
	      
   	   final double g02 = t.getM02();
   	   final double g12 = t.getM12();

   	   // Each column of this is replaced by t's 2x2 part times that column. Both new entries wait
   	   // in temporaries until both are computed, because each one reads the old m00 and m10.
   	   double tm00 = g00 * m00 + g01 * m10;
   	   double tm10 = g10 * m00 + g11 * m10;

   	   m00 = tm00;
   	   m10 = tm10;

   	   double tm01 = g00 * m01 + g01 * m11;
   	   double tm11 = g10 * m01 + g11* m11;

   	   m01 = tm01;
   	   m11 = tm11;

   	   // The old translation column is mapped through t's linear part, and then t's translation is
   	   // added. For example, this = translate(1, 0) and t a scale by 2 with no translation give
   	   // m02 = 2.
   	   double tm02 = g00 * m02 + g01* m12 + g02;
   	   double tm12 = g10 * m02 + g11 * m12 + g12;
	   
   	   this.m02 = tm02;
   	   this.m12 = tm12;
	      
      } else {
	      
         final double g00 = t.getM00();
         final double g10 = t.getM10();

         final double g01 = t.getM01();
         final double g11 = t.getM11();

         double tm00 = g00 * m00 + g01 * m10;
         double tm10 = g10 * m00 + g11 * m10;

         m00 = tm00;
         m10 = tm10;

         double tm01 = g00 * m01 + g01 * m11;
         double tm11 = g10 * m01 + g11* m11;

         m01 = tm01;
         m11 = tm11;

         double tm02 = g00 * m02 + g01* m12;
         double tm12 = g10 * m02 + g11 * m12;

         this.m02 = tm02;
         this.m12 = tm12;
	      
      }
	   
   }

	
	/**
	 * Sets this = this * translate(x, y), so the shift passes through the linear part first. For
	 * example, with m00 = 2, m11 = 3 and m01 = m10 = 0, translate2(1, 1) adds (2, 3) to the
	 * translation.
	 */
	public final void translate2(final double x, final double y) {
		
		m02 += x * m00 + y * m01;
		m12 += x * m10 + y * m11;
		
	}
	
	/**
	 * Sets this = translate(x, y) * this: the raw offset is added to the translation with no
	 * scaling, unlike translate2.
	 */
	public final void offset(final double x, final double y) {

	   m02 += x;
	   m12 += y;
	   
	}

	/**
	 * Determinant of the 2x2 linear part only; the translation column plays no part in
	 * invertibility.
	 */
	@Override
	public final double determinant() {
	
		return m00 * m11 - m01 * m10;
		
	}

	
	@Override
	public final Transform createInverse() {

		final double det;
		
		// Only an exact zero is rejected, so nearly singular matrices still invert, with very
		// large entries.
		if ((det = determinant()) == 0.0) {
			
			return null;
			
		}
		
		final double invDet = +1.0 / det;
		// The linear part's inverse is its adjugate over det, and the new translation is minus
		// that inverse applied to (m02, m12). For example, translate(3, 4) has det 1 and inverts
		// to translate(-3, -4).
		return new AffineTransform2(m11 * invDet, -m01 * invDet, (m01 * m12 - m02 * m11) * invDet, -m10 * invDet, m00 * invDet,
		   -(m00 * m12 - m02 * m10) * invDet);
		
	}

	@Override
	public final boolean hasTranslation() {

	   // Uses exact comparison: -0.0 counts as zero, and any tiny nonzero value counts as a
	   // translation.
	   if (m02 == 0 && m12 == 0) {
	      
	      return false;
	      
	   }
	   
	   return true;
	   
	}
	
	@Override
	public final String toString() {
		
		// Prints the matrix row by row; the identity gives {{1.0,0.0,0.0},{0.0,1.0,0.0}}.
		return "{{" + m00 + "," + m01 + "," + m02 + "},{" + m10 + "," + m11 + "," + m12 + "}}";
		
	}

	@Override
	public final boolean equals(Object o) {

		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		AffineTransform2 that = (AffineTransform2) o;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
		// which matches hashCode's use of doubleToLongBits.
		if (Double.compare(that.m02, m02) != 0) return false;
		if (Double.compare(that.m00, m00) != 0) return false;
		if (Double.compare(that.m01, m01) != 0) return false;
		if (Double.compare(that.m12, m12) != 0) return false;
		if (Double.compare(that.m10, m10) != 0) return false;
		if (Double.compare(that.m11, m11) != 0) return false;

		return true;
		
	}

	@Override
	public final int hashCode() {

		// Starts from the superclass hash and folds in each field's 64-bit pattern, high half
		// XORed with low half, so objects equal by the checks in equals hash alike.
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
		
		return result;
		
	}

	@Override
	public final boolean isIdentity() {

	   // Uses ==, so -0.0 entries still count as zero here, although equals tells such a matrix
	   // apart from one holding 0.0.
	   if (m00 == 1 && m01 == 0 && m02 == 0 && m10 == 0 && m11 == 1 && m12 == 0) {
	      
	      return true;
	      
	   }
	   
      return false;		
      
	}
	
}
