/*
 * Represents a 3D affine transform as the top three rows of a 4x4 matrix, held in twelve mutable
 * doubles. The bottom row is fixed at 0,0,0,1 and appears only through getM30 to getM33 and
 * toArray. Static factories and constructors fill the rows. The transform methods then multiply
 * points (with the translation column) and vectors (without it), either into new objects or in
 * place. concatenate and transformQuad put this matrix on the left of another and give a general
 * 4x4 result when the other side is not affine, while premultiplyInPlace and translateInPlace
 * change this instance itself.
 */
package unnamed;

public final class AffineTransform3D
	extends AbstractTransform4
{

	/**
	 * Row-major entries: mRC is row R, column C, and column 3 of each row holds the translation.
	 */
	private double m00,m01,m02,m03;
	private double m10,m11,m12,m13;
	private double m20,m21,m22,m23;

	/**
	 * Identity linear part with (dx, dy, dz) in the translation column, so the point (1,1,1) maps
	 * to (1+dx, 1+dy, 1+dz).
	 */
	public static AffineTransform3D translation(double dx, double dy, double dz)
	{
		return new AffineTransform3D(1.0,0.0,0.0,dx,
					   0.0,1.0,0.0,dy,
					   0.0,0.0,1.0,dz);
	}

	/**
	 * A null point yields the identity rather than an exception; otherwise the point's coordinates
	 * become the translation.
	 */
	public static AffineTransform3D translationOf(ReadablePoint3D t)
	{
		AffineTransform3D result = null;
		if( t != null )
			result = translation(t.getX(),t.getY(),t.getZ());
		else result = new AffineTransform3D();
		return result;
	}

	/**
	 * Like translationOf but with every coordinate negated, e.g. (1,2,3) gives a translation by
	 * (-1,-2,-3); null again yields the identity.
	 */
	public static AffineTransform3D negativeTranslationOf(ReadablePoint3D t)
	{
		AffineTransform3D result = null;
		if( t != null )
			result = translation(-t.getX(),-t.getY(),-t.getZ());
		else result = new AffineTransform3D();
		return result;
	}

	/**
	 * No translation; a zero factor makes the determinant 0, so invert returns null for such a
	 * matrix.
	 */
	public static AffineTransform3D scaling(double sx, double sy, double sz)
	{
		return new AffineTransform3D(sx ,0.0,0.0,0.0,
						 0.0,sy ,0.0,0.0,
						 0.0,0.0,sz ,0.0);
	}

	/**
	 * Angle is in radians, the unit Math.cos and Math.sin take. The rotation is applied to rows 0
	 * and 1 of a fresh identity and row 2 is left alone; for pi/2, cos is about 0 and sin is 1, so
	 * m00 becomes about 0, m10 1, m01 -1 and m11 about 0, turning the x axis into the y axis. A
	 * zero angle skips the work and returns the identity.
	 */
	public static AffineTransform3D rotationZ(double angle)
	{
		AffineTransform3D result = new AffineTransform3D();
		double theta = angle;
		if( theta != 0.0 )
		{
			double cos = Math.cos(theta),
				   sin = Math.sin(theta);
			// r0 and r1 hold both new values of a column before either is stored, because each is
			// computed from the old entries of both rows.
			double r0 = cos*result.m00 -sin*result.m10;
			double r1 = sin*result.m00 +cos*result.m10;
			result.m00 = r0;
			result.m10 = r1;
			r0 = cos*result.m01 -sin*result.m11;
			r1 = sin*result.m01 +cos*result.m11;
			result.m01 = r0;
			result.m11 = r1;
			r0 = cos*result.m02 -sin*result.m12;
			r1 = sin*result.m02 +cos*result.m12;
			result.m02 = r0;
			result.m12 = r1;
			r0 = cos*result.m03 -sin*result.m13;
			r1 = sin*result.m03 +cos*result.m13;
			result.m03 = r0;
			result.m13 = r1;
		}
		return result;
	}

	/**
	 * Only the diagonal is set; every other field keeps Java's default of 0.0.
	 */
	public AffineTransform3D()
	{
		super();
		m22 = m11 = m00 = 1.0;
	}

	/**
	 * Copies the top three rows of t; row 3 of t is never read, so a non-affine t loses its
	 * projective row. A null t is replaced by IDENTITY.
	 */
	public AffineTransform3D(Transform2 t)
	{
		super();

		if(t==null)
			t = IDENTITY;

		this.m00 = t.getM00();
		this.m01 = t.getM01();
		this.m02 = t.getM02();
		this.m03 = t.getM03();

		this.m10 = t.getM10();
		this.m11 = t.getM11();
		this.m12 = t.getM12();
		this.m13 = t.getM13();

		this.m20 = t.getM20();
		this.m21 = t.getM21();
		this.m22 = t.getM22();
		this.m23 = t.getM23();
	}

	/**
	 * Embeds a 2D transform: its 2x2 linear part goes to the top left, its translation (getM02,
	 * getM12) goes to m03 and m13, and every entry of row 2 and column 2 is set to 0.0. A null t
	 * is replaced by Transform.IDENTITY.
	 */
	public AffineTransform3D(Transform t)
	{
		super();

		if(t==null)
			t = Transform.IDENTITY;

		this.m00 = t.getM00();
		this.m01 = t.getM01();
		this.m02 = 0.0;
		this.m03 = t.getM02();

		this.m10 = t.getM10();
		this.m11 = t.getM11();
		this.m12 = 0.0;
		this.m13 = t.getM12();

		this.m20 = 0.0;
		this.m21 = 0.0;
		this.m22 = 0.0;
		this.m23 = 0.0;
	}

	/**
	 * Entries come in row-major order, the same order toArray and toString use.
	 */
	public AffineTransform3D(double m00,double m01,double m02,double m03,
				   double m10,double m11,double m12,double m13,
				   double m20,double m21,double m22,double m23)
	{
		super();

		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m03 = m03;

		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
		this.m13 = m13;

		this.m20 = m20;
		this.m21 = m21;
		this.m22 = m22;
		this.m23 = m23;
	}

	@Override
	public final double getM00(){ return m00; }
	@Override
	public final double getM01(){ return m01; }
	@Override
	public final double getM02(){ return m02; }
	@Override
	public final double getM03(){ return m03; }

	@Override
	public final double getM10(){ return m10; }
	@Override
	public final double getM11(){ return m11; }
	@Override
	public final double getM12(){ return m12; }
	@Override
	public final double getM13(){ return m13; }

	@Override
	public final double getM20(){ return m20; }
	@Override
	public final double getM21(){ return m21; }
	@Override
	public final double getM22(){ return m22; }
	@Override
	public final double getM23(){ return m23; }

	/**
	 * Row 3 is not stored; these return the fixed affine bottom row 0, 0, 0, 1.
	 */
	@Override
	public final double getM30(){ return 0.0; }
	@Override
	public final double getM31(){ return 0.0; }
	@Override
	public final double getM32(){ return 0.0; }
	@Override
	public final double getM33(){ return 1.0; }

	/**
	 * Setters change single entries with nothing recomputed; equals and hashCode read the fields
	 * directly, so their results change with them.
	 */
	public final void setM00(double m00){ this.m00 = m00; }
	public final void setM01(double m01){ this.m01 = m01; }
	public final void setM02(double m02){ this.m02 = m02; }
	public final void setM03(double m03){ this.m03 = m03; }

	public final void setM10(double m10){ this.m10 = m10; }
	public final void setM11(double m11){ this.m11 = m11; }
	public final void setM12(double m12){ this.m12 = m12; }
	public final void setM13(double m13){ this.m13 = m13; }

	public final void setM20(double m20){ this.m20 = m20; }
	public final void setM21(double m21){ this.m21 = m21; }
	public final void setM22(double m22){ this.m22 = m22; }
	public final void setM23(double m23){ this.m23 = m23; }

	/**
	 * Vectors get only the linear part, so a pure translation leaves a vector unchanged.
	 */
	@Override
	public final Vector3 transformVector3(Vector3 v)
	{
		Vector3 result = null;
		double x = v.getX(), y = v.getY(), z = v.getZ();
		result = new Vector33(m00*x + m01*y + m02*z,
							m10*x + m11*y + m12*z,
							m20*x + m21*y + m22*z);
		return result;
	}

	/**
	 * Points get the linear part plus the translation column; e.g. translation(1,2,3) sends
	 * (0,0,0) to (1,2,3).
	 */
	@Override
	public final Point3 transformMatrix(Point3 t)
	{
		Point3 result = null;
		double x = t.getX(), y = t.getY(), z = t.getZ();
		double rx = m00*x + m01*y + m02*z + m03;
		double ry = m10*x + m11*y + m12*z + m13;
		double rz = m20*x + m21*y + m22*z + m23;
		result = new Point32(rx,ry,rz);
		return result;
	}

	/**
	 * The 2D point is taken as having z = 0, so column 2 drops out and only columns 0, 1 and the
	 * translation column contribute.
	 */
	@Override
	public final Point3 transformMatrixFromSource(Point2 t)
	{
		Point3 result = null;
		double x = t.getX(), y = t.getY();
		double rx = m00*x + m01*y + m03;
		double ry = m10*x + m11*y + m13;
		double rz = m20*x + m21*y + m23;
		result = new Point32(rx,ry,rz);
		return result;
	}

	/**
	 * Same linear-only product as transformVector3, read straight from q's fields into a new
	 * Vector32; q is not changed.
	 */
	@Override
	public final Vector32 transformVector(Vector32 q)
	{
		Vector32 value, src = q;
		value = new Vector32(m00*src.x + m01*src.y + m02*src.z,
						   m10*src.x + m11*src.y + m12*src.z,
						   m20*src.x + m21*src.y + m22*src.z);
		return value; 
	}

	/**
	 * All three results go into locals before any field of q is written, because each one reads
	 * the old x, y and z.
	 */
	@Override
	public final void transformInPlace(Vector32 q)
	{
		Vector32 src = q;
		double rx = m00*src.x + m01*src.y + m02*src.z;
		double ry = m10*src.x + m11*src.y + m12*src.z;
		double rz = m20*src.x + m21*src.y + m22*src.z;

		src.x = rx;
		src.y = ry;
		src.z = rz;
	}

	@Override
	public final Point33 transformPoint(Point33 p)
	{
		Point33 result = null;
		
			result = new Point33(m00*p.x + m01*p.y + m02*p.z + m03,
									  m10*p.x + m11*p.y + m12*p.z + m13,
									  m20*p.x + m21*p.y + m22*p.z + m23);

		return result;
	}

	/**
	 * Same z = 0 treatment as transformMatrixFromSource, returning a new Point33.
	 */
	@Override
	public final Point33 transformPoint2D(Point22 p)
	{
		Point33 result = null;
		
			result = new Point33(m00*p.x + m01*p.y + m03,
									  m10*p.x + m11*p.y + m13,
									  m20*p.x + m21*p.y + m23);

		return result;
	}

	/**
	 * The locals keep the old coordinates readable until all three are computed; transformPoints
	 * reuses one buffer through this method.
	 */
	@Override
	public final void transformInPlace(Point33 src)
	{
		double rx = m00*src.x + m01*src.y + m02*src.z + m03;
		double ry = m10*src.x + m11*src.y + m12*src.z + m13;
		double rz = m20*src.x + m21*src.y + m22*src.z + m23;

		src.x = rx;
		src.y = ry;
		src.z = rz;
	}

	/**
	 * Copies v first so the argument stays untouched, then uses the homogeneous in-place form
	 * below.
	 */
	@Override
	public final Vector4 transformRect(Vector4 v)
	{
		Vector4 result = new Vector4(v);
		transformInPlace(result);
		return result;
	}

	/**
	 * w weights the translation column, so w = 1 treats src as a point and w = 0 as a vector. w is
	 * not written, which matches the bottom row 0,0,0,1 leaving it as it was.
	 */
	@Override
	public final void transformInPlace(Vector4 src)
	{
		double rx = m00*src.x + m01*src.y + m02*src.z + m03*src.w;
		double ry = m10*src.x + m11*src.y + m12*src.z + m13*src.w;
		double rz = m20*src.x + m21*src.y + m22*src.z + m23*src.w;

		src.x = rx;
		src.y = ry;
		src.z = rz;
	}

	/**
	 * Returns this times t2, this on the left, as a general 4x4 matrix. Because this bottom row is
	 * 0,0,0,1, the result's bottom row equals t2's, which is why r30 to r33 pass through
	 * unchanged. A null t2 yields a copy of this.
	 */
	@Override
	public final TransformMatrix4 transformQuad(TransformMatrix4 t2)
	{
		TransformMatrix4 result = null;
		double r00, r01, r02, r03,
			 r10, r11, r12, r13,
			 r20, r21, r22, r23,
			 r30, r31, r32, r33;
		if( t2 != null )
		{
			r00 = t2.getM00();
			r10 = t2.getM10();
			r20 = t2.getM20();
			r30 = t2.getM30();

			r01 = t2.getM01();
			r11 = t2.getM11();
			r21 = t2.getM21();
			r31 = t2.getM31();
			
			r02 = t2.getM02();
			r12 = t2.getM12();
			r22 = t2.getM22();
			r32 = t2.getM32();
			
			r03 = t2.getM03();
			r13 = t2.getM13();
			r23 = t2.getM23();
			r33 = t2.getM33();

			result = new TransformMatrix4(  m00*r00 + m01*r10 + m02*r20 + m03*r30,
									 m00*r01 + m01*r11 + m02*r21 + m03*r31,
									 m00*r02 + m01*r12 + m02*r22 + m03*r32,
									 m00*r03 + m01*r13 + m02*r23 + m03*r33,
									 
									 m10*r00 + m11*r10 + m12*r20 + m13*r30,
									 m10*r01 + m11*r11 + m12*r21 + m13*r31,
									 m10*r02 + m11*r12 + m12*r22 + m13*r32,
									 m10*r03 + m11*r13 + m12*r23 + m13*r33,
									 
									 m20*r00 + m21*r10 + m22*r20 + m23*r30,
									 m20*r01 + m21*r11 + m22*r21 + m23*r31,
									 m20*r02 + m21*r12 + m22*r22 + m23*r32,
									 m20*r03 + m21*r13 + m22*r23 + m23*r33,
									 
									 r30,r31,r32,r33);

		}

		else result = new TransformMatrix4(this);
		return result;
	}

	/**
	 * Returns this times t2, this on the left, so the result applies t2 first and then this. A
	 * non-affine t2 gives the full product in a Matrix4Impl. An affine t2 has its bottom row taken
	 * as 0,0,0,1, its row 3 is never read, and the result stays an AffineTransform3D. A null t2
	 * yields a Matrix4Impl copy of this.
	 */
	@Override
	public final Transform2 concatenate(Transform2 t2)
	{
		Transform2 result = null;
		double r00, r01, r02, r03,
			 r10, r11, r12, r13,
			 r20, r21, r22, r23,
			 r30, r31, r32, r33;
		if( t2 != null )
		{
			boolean projective = !t2.isAffine();
			if( projective )
			{
				r00 = t2.getM00();
				r10 = t2.getM10();
				r20 = t2.getM20();
				r30 = t2.getM30();

				r01 = t2.getM01();
				r11 = t2.getM11();
				r21 = t2.getM21();
				r31 = t2.getM31();
			
				r02 = t2.getM02();
				r12 = t2.getM12();
				r22 = t2.getM22();
				r32 = t2.getM32();
			
				r03 = t2.getM03();
				r13 = t2.getM13();
				r23 = t2.getM23();
				r33 = t2.getM33();

				result = new Matrix4Impl(  m00*r00 + m01*r10 + m02*r20 + m03*r30,
									 			   m00*r01 + m01*r11 + m02*r21 + m03*r31,
									 			   m00*r02 + m01*r12 + m02*r22 + m03*r32,
									  			   m00*r03 + m01*r13 + m02*r23 + m03*r33,
									 
									 			   m10*r00 + m11*r10 + m12*r20 + m13*r30,
									 			   m10*r01 + m11*r11 + m12*r21 + m13*r31,
									 			   m10*r02 + m11*r12 + m12*r22 + m13*r32,
									  			   m10*r03 + m11*r13 + m12*r23 + m13*r33,
									 
									 			   m20*r00 + m21*r10 + m22*r20 + m23*r30,
									 			   m20*r01 + m21*r11 + m22*r21 + m23*r31,
									 			   m20*r02 + m21*r12 + m22*r22 + m23*r32,
									  			   m20*r03 + m21*r13 + m22*r23 + m23*r33,
									 
									 			   r30,r31,r32,r33);

			}
			
			else
			{
				r00 = t2.getM00();
				r10 = t2.getM10();
				r20 = t2.getM20();

				r01 = t2.getM01();
				r11 = t2.getM11();
				r21 = t2.getM21();
			
				r02 = t2.getM02();
				r12 = t2.getM12();
				r22 = t2.getM22();
			
				r03 = t2.getM03();
				r13 = t2.getM13();
				r23 = t2.getM23();

				// With t2's bottom row fixed, the linear columns need no row-3 terms and the
				// translation column adds this instance's own m03, m13, m23; e.g.
				// translation(1,0,0) with translation(0,2,0) gives translation column (1,2,0).
				result = new AffineTransform3D(  m00*r00 + m01*r10 + m02*r20,
									 m00*r01 + m01*r11 + m02*r21,
									 m00*r02 + m01*r12 + m02*r22,
									 m00*r03 + m01*r13 + m02*r23 + m03,
									 
									 m10*r00 + m11*r10 + m12*r20,
									 m10*r01 + m11*r11 + m12*r21,
									 m10*r02 + m11*r12 + m12*r22,
									 m10*r03 + m11*r13 + m12*r23 + m13,
									 
									 m20*r00 + m21*r10 + m22*r20,
									 m20*r01 + m21*r11 + m22*r21,
									 m20*r02 + m21*r12 + m22*r22,
									 m20*r03 + m21*r13 + m22*r23 + m23);
			}
		}
		else result = new Matrix4Impl(this);
		return result;
	}

	/**
	 * Replaces this with t2 times this, so afterwards the transform applies the old this first and
	 * then t2. Only t2's top three rows are read, so t2 is treated as affine whatever its row 3
	 * holds; t2 must not be null.
	 */
	public final void premultiplyInPlace(Transform2 t2)
	{
		double r00 = t2.getM00(),
			   r10 = t2.getM10(),
			   r20 = t2.getM20(),

			   r01 = t2.getM01(),
			   r11 = t2.getM11(),
			   r21 = t2.getM21(),

			   r02 = t2.getM02(),
			   r12 = t2.getM12(),
			   r22 = t2.getM22(),

			   r03 = t2.getM03(),
			   r13 = t2.getM13(),
			   r23 = t2.getM23();

		// Each new column depends only on the same old column, so writing one column back before
		// computing the next loses nothing.
		double m00_new = r00*m00 + r01*m10 + r02*m20,
			   m10_new = r10*m00 + r11*m10 + r12*m20,
			   m20_new = r20*m00 + r21*m10 + r22*m20;

		m00 = m00_new;
		m10 = m10_new;
		m20 = m20_new;

		double m01_new = r00*m01 + r01*m11 + r02*m21,
			   m11_new = r10*m01 + r11*m11 + r12*m21,
			   m21_new = r20*m01 + r21*m11 + r22*m21;

		m01 = m01_new;
		m11 = m11_new;
		m21 = m21_new;
			   
		double m02_new = r00*m02 + r01*m12 + r02*m22,
			   m12_new = r10*m02 + r11*m12 + r12*m22,
			   m22_new = r20*m02 + r21*m12 + r22*m22;

		m02 = m02_new;
		m12 = m12_new;
		m22 = m22_new;

		// The translation column also adds t2's own translation, since this column meets the
		// implicit 1 of the bottom row.
		double m03_new = r00*m03 + r01*m13 + r02*m23 + r03,
			   m13_new = r10*m03 + r11*m13 + r12*m23 + r13,
			   m23_new = r20*m03 + r21*m13 + r22*m23 + r23;

		m03 = m03_new;
		m13 = m13_new;
		m23 = m23_new;
	}

	/**
	 * Replaces this with this times a translation by v, so v applies before the existing
	 * transform: the linear part maps v and the result is added to the translation column. With
	 * scaling(2,2,2) and v = (1,0,0), m03 becomes 2 and (0,0,0) now maps to (2,0,0).
	 */
	public final void translateInPlace(ReadablePoint3D v)
	{
		double x = v.getX(), y = v.getY(), z = v.getZ();
		m03 += x*m00 + y*m01 + z*m02;
		m13 += x*m10 + y*m11 + z*m12;
		m23 += x*m20 + y*m21 + z*m22;
	}

	/**
	 * Writes the first count transformed points into parallel arrays, keeping z as a double and
	 * truncating x and y toward zero by the cast, so 2.7 gives 2 and -2.7 gives -2. Each array
	 * needs at least count entries, and a count of zero or less does nothing. Only the shared temp
	 * is transformed, so the points in v1 are not changed.
	 */
	@Override
	public final void transformPoints ( Point33[] v1, int[] x, int[] y, double[] z, int count)
	{
		Point33 temp = new Point33();
		for(int i=count-1;i>=0;i--)
		{
			Point33 vector = v1[i];
			temp.setFrom(vector);
			transformInPlace(temp);
			x[i] = (int)temp.x;
			y[i] = (int)temp.y;
			z[i] = temp.z;
		}
	}

	/**
	 * Row-major 4x4 layout with the implicit bottom row written out.
	 */
	@Override
	public final double[] toArray()
	{
		return new double[]{m00,m01,m02,m03,
						  m10,m11,m12,m13,
						  m20,m21,m22,m23,
						  0.0,0.0,0.0,1.0};
	}

	/**
	 * Cofactor expansion of the 3x3 linear part along row 0; with bottom row 0,0,0,1 this equals
	 * the full 4x4 determinant, and the translation column plays no part.
	 */
	@Override
	public final double getDeterminant()
	{
		return m00 * (m11 * m22 - m12 * m21) -
	            m01 * (m10 * m22 - m12 * m20) +
	            m02 * (m10 * m21 - m11 * m20);
	}

	/**
	 * Returns null only when the determinant is exactly 0.0; a nearly singular matrix still
	 * inverts, with large entries. Otherwise the linear part is the adjugate divided by the
	 * determinant, and the translation column is minus that inverse applied to the old
	 * translation, e.g. translation(1,2,3) inverts to translation(-1,-2,-3).
	 */
	@Override
	public final Transform2 invert()
	{
		Transform2 result = null;
		double m, d;
		if( (m=getDeterminant()) != 0.0 )
		{
			d = 1/m;
			result =  new AffineTransform3D(  (m11*m22 - m12*m21)*d,
											-(m01*m22 - m02*m21)*d,
											(m01*m12 - m02*m11)*d,
											-(m01*(m12*m23 - m13*m22) -
								 				m02*(m11*m23 - m13*m21) +
								  				m03*(m11*m22 - m12*m21))*d,
								
								 			-(m10*m22 - m12*m20)*d,
								 			(m00*m22 - m02*m20)*d,
								 			-(m00*m12 - m02*m10)*d,
								 			(m00*(m12*m23 - m13*m22) -
								  				m02*(m10*m23 - m13*m20) +
								  				m03*(m10*m22 - m12*m20))*d,
								
								 			(m10*m21 - m11*m20)*d,
								 			-(m00*m21 - m01*m20)*d,
								 			(m00*m11 - m01*m10)*d,
								 			-(m00*(m11*m23 - m13*m21) -
								  				m01*(m10*m23 - m13*m20) +
								  				m03*(m10*m21 - m11*m20))*d );
		}
		return result;
	}

	@Override
	public final boolean isAffine(){ return true; }

	@Override
	public final String toString()
	{
		String result =  "{{"+m00+","+m01+","+m02+","+m03+"},"+
				"{"+m10+","+m11+","+m12+","+m13+"},"+
				"{"+m20+","+m21+","+m22+","+m23+"}}";
		return result;
	}

	/**
	 * Double.compare makes NaN equal NaN and 0.0 differ from -0.0, matching hashCode, which hashes
	 * the same bit patterns.
	 */
	@Override
	public final boolean equals(Object o)
	{
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		AffineTransform3D that = (AffineTransform3D) o;
		if(Double.compare(that.m03, m03) != 0) return false;
		if(Double.compare(that.m00, m00) != 0) return false;
		if(Double.compare(that.m01, m01) != 0) return false;
		if(Double.compare(that.m02, m02) != 0) return false;
		if(Double.compare(that.m13, m13) != 0) return false;
		if(Double.compare(that.m10, m10) != 0) return false;
		if(Double.compare(that.m11, m11) != 0) return false;
		if(Double.compare(that.m12, m12) != 0) return false;
		if(Double.compare(that.m23, m23) != 0) return false;
		if(Double.compare(that.m20, m20) != 0) return false;
		if(Double.compare(that.m21, m21) != 0) return false;
		if(Double.compare(that.m22, m22) != 0) return false;
		return true;
	}

	/**
	 * Folds each entry's 64 bits into 32 by XOR of its halves and combines them with multiplier 31
	 * in row-major order.
	 */
	@Override
	public final int hashCode()
	{
		long temp;
		int result;
		temp = Double.doubleToLongBits(m00);
		result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m01);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m02);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m03);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m10);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m11);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m12);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m13);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m20);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m21);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m22);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(m23);
		result = 31*result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Uses ==, unlike equals, so -0.0 counts as 0.0 and any NaN entry makes the result false.
	 */
	public final boolean isIdentity()
	{
		boolean result = false;
		result = this.m00 == 1.0 &&
				 this.m01 == 0.0 &&
				 this.m02 == 0.0 &&
				 this.m03 == 0.0 &&

				 this.m10 == 0.0 &&
				 this.m11 == 1.0 &&
				 this.m12 == 0.0 &&
				 this.m13 == 0.0 &&

				 this.m20 == 0.0 &&
				 this.m21 == 0.0 &&
				 this.m22 == 1.0 &&
				 this.m23 == 0.0;
		return result;
	}

	/**
	 * A field-by-field copy is complete for this class, since every field is a primitive double.
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

}
