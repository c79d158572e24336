/*
 * A 3x3 linear matrix stored as nine doubles, which presents itself to the wider 3D transformation
 * interface as a 4x4 matrix with no translation column and a fixed bottom row of 0,0,0,1.
 * Instances are built from factories or constructors, then changed in place by multBy, multLeftBy,
 * the rotations, scale and transpose. A matrix is applied to vectors and points either by
 * returning new objects (mult) or by overwriting the argument (transform). Products with 4x4 or
 * general transformations return new wider objects, and the result type depends on whether the
 * right operand has perspective.
 */
package de.torrino.trafo;

/**
 * This class represents a three-dimensional affine transformation in
 * a three-dimensional space with 9 numbers.
 */
public final class Matrix3X3 extends AbstractBasicTransformation3D {

  /**
   * create a matrix that scales the coordinates
   */
  public static Matrix3X3 createScaling(double sx, double sy, double sz) {
    // Diagonal matrix. A zero factor collapses that axis, so the determinant becomes 0 and
    // getInverse returns null.
    return new Matrix3X3(
        sx, 0,0,
        0, sy, 0,
        0,  0, sz);
  }

  /**
   * create a matrix that scales the coordinates, using the same factor for all coordinates
   */
  public static Matrix3X3 createScaling(double s) {
    return createScaling(s,s,s);
  }

  /**
   * Create a matrix that rotates around the z-axis.
   * @param theta the angle to rotate, in radians
   */
  public static Matrix3X3 createZRotation(double theta) {
    // Starts from identity and applies zrot, giving rows (cos,-sin,0), (sin,cos,0), (0,0,1); theta
    // 0 leaves the identity.
    Matrix3X3 trafo = new Matrix3X3();
    trafo.zrot(theta);
    return trafo;
  }

  //---- Matrix elements
  //-----------------------------------

  private double xx, xy, xz;
  private double yx, yy, yz;
  private double zx, zy, zz;

  //---- Constructors
  //-----------------------------------

  public Matrix3X3() {
    // The off-diagonal fields default to 0, so this is the identity.
    xx = 1;
    yy = 1;
    zz = 1;
  }

  public Matrix3X3(Transformation3D m) {
    // Null becomes the identity. Only the upper-left 3x3 is read, so any translation or
    // perspective entries of m are dropped.
    if ( m == null ) m = IDENTITY;
    xx = m.getXX();
    xy = m.getXY();
    xz = m.getXZ();
    yx = m.getYX();
    yy = m.getYY();
    yz = m.getYZ();
    zx = m.getZX();
    zy = m.getZY();
    zz = m.getZZ();
  }

  public Matrix3X3(Transformation2D m) {
    // Only the four 2D getters are read, and the z row and column are set as in the identity, so z
    // passes through unchanged.
    if ( m == null ) m = Transformation2D.IDENTITY;
    xx = m.getXX();
    xy = m.getXY();
    xz = 0;
    yx = m.getYX();
    yy = m.getYY();
    yz = 0;
    zx = 0;
    zy = 0;
    zz = 1;
  }

  public Matrix3X3(double mxx, double mxy, double mxz,
                   double myx, double myy, double myz,
                   double mzx, double mzy, double mzz) {
    xx = mxx;
    xy = mxy;
    xz = mxz;
    yx = myx;
    yy = myy;
    yz = myz;
    zx = mzx;
    zy = mzy;
    zz = mzz;
  }

  //---- Accessors
  //-----------------------------------

  public double getXX() { return xx; }
  public double getXY() { return xy; }
  public double getXZ() { return xz; }
  /**
   * These W getters return constants, which makes the matrix act as a 4x4 affine transform with
   * zero translation and WW = 1.
   */
  public double getXW() { return 0; }
  public double getYX() { return yx; }
  public double getYY() { return yy; }
  public double getYZ() { return yz; }
  public double getYW() { return 0; }
  public double getZX() { return zx; }
  public double getZY() { return zy; }
  public double getZZ() { return zz; }
  public double getZW() { return 0; }
  public double getWX() { return 0; }
  public double getWY() { return 0; }
  public double getWZ() { return 0; }
  public double getWW() { return 1; }

  public void setXX(double xx) { this.xx = xx; }
  public void setXY(double xy) { this.xy = xy; }
  public void setXZ(double xz) { this.xz = xz; }
  public void setYX(double yx) { this.yx = yx; }
  public void setYY(double yy) { this.yy = yy; }
  public void setYZ(double yz) { this.yz = yz; }
  public void setZX(double zx) { this.zx = zx; }
  public void setZY(double zy) { this.zy = zy; }
  public void setZZ(double zz) { this.zz = zz; }

  public void resetToIdentity() {
      zz = 1;
      yy = 1;
      xx = 1;
      zy = 0;
      zx = 0;
      yz = 0;
      yx = 0;
      xz = 0;
      xy = 0;
  }
  //---- Transformations
  //-----------------------------------

  /** Transform a vector. (Overrides {@link Transformation3D#mult})
    * @param v <code>Vector3D</code> to multiply with
    * @return a new <code>Vector3D</code> containing the result
    */
  public Vector3D mult(Vector3D v) {
    // Each result component is one row dotted with v; v itself is not changed.
    return new Vector3D(
        xx*v.x + xy*v.y + xz*v.z,
        yx*v.x + yy*v.y + yz*v.z,
        zx*v.x + zy*v.y + zz*v.z);
  }

  /** Transform a vector. (Overrides {@link Transformation3D#mult})
    * @param v <code>Vector2D</code> to multiply with
    * @return a new <code>Vector3D</code> containing the result
    */
  public Vector3D mult(Vector2D v) {
    // The 2D vector is treated as having z = 0, so the z column (xz, yz, zz) never contributes.
    return new Vector3D(
        xx*v.x + xy*v.y,
        yx*v.x + yy*v.y,
        zx*v.x + zy*v.y);
  }

  public Point3D mult(Point3D p) {
    return new Point3D(
        xx*p.x + xy*p.y + xz*p.z,
        yx*p.x + yy*p.y + yz*p.z,
        zx*p.x + zy*p.y + zz*p.z);
  }

  public Point3D mult(Point2D p) {
    return new Point3D(
        xx*p.x + xy*p.y,
        yx*p.x + yy*p.y,
        zx*p.x + zy*p.y);
  }

  public HomogeneousCoordinate3D mult(HomogeneousCoordinate3D p) {
    // Transforms a copy, so p is untouched. Only x, y and z change, and w keeps its value.
    HomogeneousCoordinate3D ret = new HomogeneousCoordinate3D(p);
    transform(ret);
    return ret;
  }

  public void transform(Vector3D v) {
    // Temporaries hold all three results before writing, because assigning v.x first would corrupt
    // the y and z sums.
    double x = xx*v.x + xy*v.y + xz*v.z;
    double y = yx*v.x + yy*v.y + yz*v.z;
    double z = zx*v.x + zy*v.y + zz*v.z;
    v.x = x;
    v.y = y;
    v.z = z;
  }

  public void transform(Point3D p) {
    double x = xx*p.x + xy*p.y + xz*p.z;
    double y = yx*p.x + yy*p.y + yz*p.z;
    double z = zx*p.x + zy*p.y + zz*p.z;
    p.x = x;
    p.y = y;
    p.z = z;
  }

  public void transform(HomogeneousCoordinate3D p) {
    // w is left as is, since this matrix has no translation or perspective part.
    double x = xx*p.x + xy*p.y + xz*p.z;
    double y = yx*p.x + yy*p.y + yz*p.z;
    double z = zx*p.x + zy*p.y + zz*p.z;
    p.x = x;
    p.y = y;
    p.z = z;
  }

  public Matrix4X4 mult(Matrix4X4 m) {
    // Computes this times m, treating this as a 4x4 with bottom row 0,0,0,1. That is why the last
    // row of the result is m's W row copied unchanged. A null m yields a 4x4 copy of this.
    if (m != null) {
      double mxx = m.getXX(), myx = m.getYX(), mzx = m.getZX(), mwx = m.getWX();
      double mxy = m.getXY(), myy = m.getYY(), mzy = m.getZY(), mwy = m.getWY();
      double mxz = m.getXZ(), myz = m.getYZ(), mzz = m.getZZ(), mwz = m.getWZ();
      double mxw = m.getXW(), myw = m.getYW(), mzw = m.getZW(), mww = m.getWW();
      return new Matrix4X4(
          xx*mxx+xy*myx+xz*mzx,
          xx*mxy+xy*myy+xz*mzy,
          xx*mxz+xy*myz+xz*mzz,
          xx*mxw+xy*myw+xz*mzw,
          yx*mxx+yy*myx+yz*mzx,
          yx*mxy+yy*myy+yz*mzy,
          yx*mxz+yy*myz+yz*mzz,
          yx*mxw+yy*myw+yz*mzw,
          zx*mxx+zy*myx+zz*mzx,
          zx*mxy+zy*myy+zz*mzy,
          zx*mxz+zy*myz+zz*mzz,
          zx*mxw+zy*myw+zz*mzw,
          mwx, mwy, mwz, mww);
    }

    return new Matrix4X4(this);
  }

  public Transformation3D mult(Transformation3D m) {
    if (m != null) {
      // With perspective, the full W row of m is kept in an immutable result. Otherwise a
      // Matrix4X3 built from the twelve upper entries is returned. A null m yields an immutable
      // copy of this.
      if ( m.hasPerspective() ) {
        double mxx = m.getXX(), myx = m.getYX(), mzx = m.getZX(), mwx = m.getWX();
        double mxy = m.getXY(), myy = m.getYY(), mzy = m.getZY(), mwy = m.getWY();
        double mxz = m.getXZ(), myz = m.getYZ(), mzz = m.getZZ(), mwz = m.getWZ();
        double mxw = m.getXW(), myw = m.getYW(), mzw = m.getZW(), mww = m.getWW();
        return new ImmutableTransformation3D(
            xx*mxx+xy*myx+xz*mzx,
            xx*mxy+xy*myy+xz*mzy,
            xx*mxz+xy*myz+xz*mzz,
            xx*mxw+xy*myw+xz*mzw,
            yx*mxx+yy*myx+yz*mzx,
            yx*mxy+yy*myy+yz*mzy,
            yx*mxz+yy*myz+yz*mzz,
            yx*mxw+yy*myw+yz*mzw,
            zx*mxx+zy*myx+zz*mzx,
            zx*mxy+zy*myy+zz*mzy,
            zx*mxz+zy*myz+zz*mzz,
            zx*mxw+zy*myw+zz*mzw,
            mwx, mwy, mwz, mww);
      } else {
        double mxx = m.getXX(), myx = m.getYX(), mzx = m.getZX();
        double mxy = m.getXY(), myy = m.getYY(), mzy = m.getZY();
        double mxz = m.getXZ(), myz = m.getYZ(), mzz = m.getZZ();
        double mxw = m.getXW(), myw = m.getYW(), mzw = m.getZW();
        return new Matrix4X3(
            xx*mxx+xy*myx+xz*mzx,
            xx*mxy+xy*myy+xz*mzy,
            xx*mxz+xy*myz+xz*mzz,
            xx*mxw+xy*myw+xz*mzw,
            yx*mxx+yy*myx+yz*mzx,
            yx*mxy+yy*myy+yz*mzy,
            yx*mxz+yy*myz+yz*mzz,
            yx*mxw+yy*myw+yz*mzw,
            zx*mxx+zy*myx+zz*mzx,
            zx*mxy+zy*myy+zz*mzy,
            zx*mxz+zy*myz+zz*mzz,
            zx*mxw+zy*myw+zz*mzw);
    }
  }
  return new ImmutableTransformation3D(this);
}

  /** Postmultiply the current matrix by another one. */
  public void multBy(Matrix3X3 m) {
    // Computes this = this * m one row at a time. m's nine elements are copied to locals first, so
    // passing this as m still works. A null m throws NullPointerException.
    double mxx = m.getXX(), myx = m.getYX(), mzx = m.getZX();
    double mxy = m.getXY(), myy = m.getYY(), mzy = m.getZY();
    double mxz = m.getXZ(), myz = m.getYZ(), mzz = m.getZZ();
    double x = xx*mxx+xy*myx+xz*mzx;
    double y = xx*mxy+xy*myy+xz*mzy;
    double z = xx*mxz+xy*myz+xz*mzz;
    xx = x; xy = y; xz = z;
    x = yx*mxx+yy*myx+yz*mzx;
    y = yx*mxy+yy*myy+yz*mzy;
    z = yx*mxz+yy*myz+yz*mzz;
    yx = x; yy = y; yz = z;
    x = zx*mxx+zy*myx+zz*mzx;
    y = zx*mxy+zy*myy+zz*mzy;
    z = zx*mxz+zy*myz+zz*mzz;
    zx = x; zy = y; zz = z;
  }

  /** Premultiply the current matrix by another one. */
  public void multLeftBy(Matrix3X3 m) {
    // Computes this = m * this one column at a time. Each column of this feeds only its own new
    // column, so three temporaries suffice.
    double mxx = m.getXX(), myx = m.getYX(), mzx = m.getZX();
    double mxy = m.getXY(), myy = m.getYY(), mzy = m.getZY();
    double mxz = m.getXZ(), myz = m.getYZ(), mzz = m.getZZ();
    double x = mxx*xx+mxy*yx+mxz*zx;
    double y = myx*xx+myy*yx+myz*zx;
    double z = mzx*xx+mzy*yx+mzz*zx;
    xx = x; yx = y; zx = z;
    x = mxx*xy+mxy*yy+mxz*zy;
    y = myx*xy+myy*yy+myz*zy;
    z = mzx*xy+mzy*yy+mzz*zy;
    xy = x; yy = y; zy = z;
    x = mxx*xz+mxy*yz+mxz*zz;
    y = myx*xz+myy*yz+myz*zz;
    z = mzx*xz+mzy*yz+mzz*zz;
    xz = x; yz = y; zz = z;
  }

  //---- Scaling & Rotation
  //-----------------------------------
  public void yrot(double theta) {

    // Combines rows x and z, which premultiplies by a y-rotation, so the rotation acts after the
    // existing transform. Example: identity with theta = pi/2 gives zx = -1 and xz = 1, mapping
    // (1,0,0) to (0,0,-1).
    if (theta == 0) return;

    double Nx,Nz;
    double ct = Math.cos(theta);
    // The sine is negated so that the shared "a*ct - b*st" pattern yields the standard y-rotation
    // with its sign flipped relative to x and z rotations.
    double st = -Math.sin(theta);

    Nx = xx * ct - zx * st;
    Nz = xx * st + zx * ct;

    xx = Nx;
    zx = Nz;

    Nx = xy * ct - zy * st;
    Nz = xy * st + zy * ct;

    xy = Nx;
    zy = Nz;

    Nx = xz * ct - zz * st;
    Nz = xz * st + zz * ct;

    xz = Nx;
    zz = Nz;
  }

  public void xrot(double theta) {

    if (theta == 0) return;

    double Ny,Nz;
    double ct = Math.cos(theta);
    double st = Math.sin(theta);

    // Premultiplies by an x-rotation by mixing rows y and z, one column at a time.
    Ny = yx * ct - zx * st;
    Nz = yx * st + zx * ct;

    yx = Ny;
    zx = Nz;

    Ny = yy * ct - zy * st;
    Nz = yy * st + zy * ct;

    yy = Ny;
    zy = Nz;

    Ny = yz * ct - zz * st;
    Nz = yz * st + zz * ct;

    yz = Ny;
    zz = Nz;
  }

  public void zrot(double theta) {

    if (theta == 0) return;

    double Nx,Ny;
    double ct = Math.cos(theta);
    double st = Math.sin(theta);

    // Premultiplies by a z-rotation by mixing rows x and y. New values go into Nx and Ny so that
    // the old xx is still available for the yx update.
    Nx = xx * ct - yx * st;
    Ny = xx * st + yx * ct;

    xx = Nx;
    yx = Ny;

    Nx = xy * ct - yy * st;
    Ny = xy * st + yy * ct;

    xy = Nx;
    yy = Ny;

    Nx = xz * ct - yz * st;
    Ny = xz * st + yz * ct;

    xz = Nx;
    yz = Ny;
  }

  public void scale(double f) {

    // Scales every element, which equals multiplying the matrix by f.
    xx *= f; yx *= f; zx *= f;
    xy *= f; yy *= f; zy *= f;
    xz *= f; yz *= f; zz *= f;

  }

  public void scale(double fx, double fy, double fz) {

    // Scales columns, i.e. this * diag(fx,fy,fz), so the scaling applies before the existing
    // transform. The rotations, by contrast, apply after it.
    xx *= fx; yx *= fx; zx *= fx;
    xy *= fy; yy *= fy; zy *= fy;
    xz *= fz; yz *= fz; zz *= fz;

  }

  //---- Transformation objects
  //-----------------------------------

  public void transform(Point3D[] v, int tx[], int ty[], double[] tz, int npoints) {
    // A single scratch point is reused, so the points in v are not modified. Indices run from
    // npoints-1 down to 0, and npoints 0 does nothing. The int casts truncate toward zero: 2.7
    // gives 2 and -2.7 gives -2. All arrays need at least npoints entries.
    Point3D tmp = new Point3D();
    for (int i = npoints; --i >=0; ) {
      tmp.setFrom(v[i]);
      transform(tmp);
      tx[i] = (int)tmp.x;
      ty[i] = (int)tmp.y;
      tz[i] = tmp.z;
    }
  }

  public double[] getComponents() {
    // Row-major 4x4, padded with a zero translation column and a 0,0,0,1 bottom row.
    return new double[] {
        xx, xy, xz, 0,
        yx, yy, yz, 0,
        zx, zy, zz, 0,
        0,  0,  0,  1
        };
  }

  public double getDeterminant() {
    // Cofactor expansion along the first row. For main's matrix: 1*(6-0) - 2*(5-0) + 3*(5-0) = 11.
    return xx * (yy*zz - yz*zy) - xy * (yx*zz - yz*zx) + xz * (yx*zy - yy*zx);
  }

  public Transformation3D getInverse() {
    double det = getDeterminant();
    // Only an exact zero gives null. A nearly singular matrix returns very large entries instead.
    if ( det == 0 )
      return null;
    double detInv = 1 / det;
    // Adjugate (the transposed cofactors) times 1/det. For main's matrix, the first entry is
    // (6*1-0*1)/11 = 6/11.
    return new Matrix3X3(
        +(yy*zz - yz*zy)*detInv,
        -(xy*zz - xz*zy)*detInv,
        +(xy*yz - xz*yy)*detInv,

        -(yx*zz - yz*zx)*detInv,
        +(xx*zz - xz*zx)*detInv,
        -(xx*yz - xz*yx)*detInv,

        +(yx*zy - yy*zx)*detInv,
        -(xx*zy - xy*zx)*detInv,
        +(xx*yy - xy*yx)*detInv);
  }

  public boolean hasPerspective() {
    // Always false, which makes other transformations' mult choose their non-perspective path when
    // multiplying by this.
    return false;
  }

  public void transpose() {
    // Swaps each off-diagonal pair; the diagonal stays in place.
    double tmp;

    tmp = xy;
    xy = yx;
    yx = tmp;

    tmp = yz;
    yz = zy;
    zy = tmp;

    tmp = xz;
    xz = zx;
    zx = tmp;
  }

  public Matrix3X3 getTransposed() {
    // Returns a new transposed matrix and leaves this unchanged.
    return new Matrix3X3(xx, yx, zx, xy, yy, zy, xz, yz, zz);
  }

  //---- Miscellaneous
  //-----------------------------------

  public String toString() {
    // Rows are printed in order, each in braces, e.g. {{1.0,0.0,0.0},{0.0,1.0,0.0},{0.0,0.0,1.0}}
    // for the identity.
    return "{{" + xx + "," + xy + "," + xz + "},{" +
      yx + "," + yy + "," + yz + "},{" +
      zx + "," + zy + "," + zz +  "}}";
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares the nine doubles with !=, so a NaN element makes two matrices unequal, while 0.0
    // and -0.0 count as equal.
    if ( !(o instanceof Matrix3X3)) return super.equals(o);

    final Matrix3X3 matrix3X3 = (Matrix3X3) o;

    if (xx != matrix3X3.xx) return false;
    if (xy != matrix3X3.xy) return false;
    if (xz != matrix3X3.xz) return false;
    if (yx != matrix3X3.yx) return false;
    if (yy != matrix3X3.yy) return false;
    if (yz != matrix3X3.yz) return false;
    if (zx != matrix3X3.zx) return false;
    if (zy != matrix3X3.zy) return false;
    if (zz != matrix3X3.zz) return false;

    return true;
  }

  public boolean isIdentity() {
    // Exact comparison, so rounding left by, say, a full 2*pi rotation makes this false.
    return
        xx == 1 && xy == 0 && xz == 0 &&
        yx == 0 && yy == 1 && yz == 0 &&
        zx == 0 && zy == 0 && zz == 1;
  }

  public static void main(String[] args) {
    // Prints a matrix with determinant 11, its inverse, and both products, each of which should
    // come out close to the identity.
    Matrix3X3 m = new Matrix3X3(
        1, 2, 3,
        5, 6,0,
        0,1,1);

    Transformation3D inv = m.getInverse();
    System.out.println("m="+m);
    System.out.println("det(m)="+m.getDeterminant());
    System.out.println("inv="+inv);
    if ( inv != null ) {
      System.out.println("m*inv=" + m.mult(inv));
      System.out.println("inv*m=" + inv.mult(m));
    }
  }

} // Matrix3X3
