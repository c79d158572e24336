package de.torrino.trafo;

/**
 * Represents a transformation matrix for 3D-Vectors and 3D-Points.
 *
 * All operations are available in form of immutable non-static methods
 * that return new objects or as modifying methods starting with
 * <code>multBy</code>.<p>
 *
 * <pre>
 *                   /  xx  xy  xz  \
 * The matrix:  M =  |  yx  yy  yz  |
 *                   \  zx  zy  zz  /
 *
 * describes an affine mapping of the 3-D space.
 * For a vector V/Point (x,y,z) this is:
 * <table>
 * <tr>
 * <td>M * V/Point = V/Point '</td>
 * </tr><tr>
 * <td><code>/ xx  xy  xz \  / x \   / x' \</code></td>
 * </tr><tr>
 * <td><code>| yx  yy  yz |  | y | = | y' |</code></td>
 * </tr><tr>
 * <td><code>\ zx  zy  zz /  \ z /   \ z' /</code></td>
 * </tr>
 * </table>
 * Note how (x y z) is treated as a column vector.<br>
 * For transposed describing and applying a matrix use <code>(x y z)</code> as a row-vector.
 * V/Point V/Point '
 * <pre>
 *                                          / xx  xy  xz \
 * For this you have to transpose the Matrix M = |  yx  yy  yz | =: MT
 *                                          \ zx  zy  zz /
 * This means to calc over M':
 * <table>
 * <tr>
 * <td>   V/Point    *    V/Point ' = M' * V/Point</td>
 * </tr><tr>
 * <td><code>(x y z) * / xx  yx  zx \  = ( x' y' z')</code></td>
 * </tr><tr>
 * <td><code>        *  | xy  yy  zy |  = ( x' y' z')</code></td>
 * </tr><tr>
 * <td><code>        *  \ xz  yz  zz /  = ( x' y' z')</code></td>
 * </tr>
 * </table>
 * This can be rewritten as:
 * <table>
 * <tr>
 * <td><code>/ xx  yx  zx \  / x \   / x' \</code></td>
 * </tr><tr>
 * <td><code>| xy  yy  zy |  | y | = | y' |</code></td>
 * </tr><tr>
 * <td><code>\ xz  yz  zz /  \ z /   \ z' /</code></td>
 * </tr>
 * </table>
 * Note how (x y z) is treated as a row vector.<br>
 * </pre>
 * If you change between these fashions you have
 * to calculate the transposed matrix using <code>getTransposed()</code>, use
 * <pre>
 *                           /  1  0  tx \
 * For calculating existing: |  0  1  ty |  (2D)
 *                           \  0  0  1  /
 * and
 *                           /  1  0  0  0 \
 *                           |  0  1  0  0 |
 *                           |  0  0  1  0 |
 * and introducing the 4D to |  0  0  0  1 | (3D)
 *                           | tx ty tz  1 |
 * transformations instead.
 * </pre>
 */
public final class Matrix3X3 extends AbstractBasicTransformation3D {
  /**
   * Entries are stored row by row: the first letter is the row, the second the column. Seen as a
   * 4x4 matrix, the w row and column are always (0, 0, 0, 1), as the W getters show.
   */
  private double xx;
  private double xy;
  private double xz;
  private double yx;
  private double yy;
  private double yz;
  private double zx;
  private double zy;
  private double zz;

  /**
   * Creates a new Matrix3X3 for scaling
   *
   * @param sx x-scale factor
   * @param sy y-scale factor
   * @param sz z-scale factor
   * @return a new Matrix3X3
   */
  public static Matrix3X3 createScaling(final double sx, final double sy, final double sz) {
    return new Matrix3X3(sx, 0.0, 0.0, 0.0, sy, 0.0, 0.0, 0.0, sz);
  }

  /**
   * Creates a new Matrix3X3 for scaling
   *
   * @param s scale factor
   * @return a new Matrix3X3
   */
  public static Matrix3X3 createScaling(final double s) {
    return createScaling(s, s, s);
  }

  /**
   * Creates a new Matrix3X3 for z rotation
   *
   * @param angle the angle
   * @return a new Matrix3X3
   */
  public static Matrix3X3 createZRotation(double angle) {
    // Starts from the identity, so the result is the plain z rotation.
    final Matrix3X3 result = new Matrix3X3();
    result.zrot(angle);
    return result;
  }

  /**
   * Creates a new Matrix3X3 his is the identity
   */
  public Matrix3X3() {
    super();
    xx = yy = zz = 1.0;
  }

  /**
   * Creates a new Matrix3X3 his is a copy of the given matrix
   *
   * @param m the matrix
   */
  public Matrix3X3(Transformation3D m) {
    super();
    // A null argument gives the identity. Only the 3x3 part of m is copied; its translation and
    // perspective entries are dropped.
    if (m == null)
      m = IDENTITY;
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

  /**
   * Creates a new Matrix3X3. All third components are set to 0.
   *
   * @param m transformation
   */
  public Matrix3X3(Transformation2D m) {
    super();
    if (m == null)
      m = Transformation2D.IDENTITY;
    xx = m.getXX();
    xy = m.getXY();
    xz = 0.0;
    yx = m.getYX();
    yy = m.getYY();
    yz = 0.0;
    zx = 0.0;
    zy = 0.0;
    // zz is 0 as well, so the result is singular: getDeterminant returns 0 and getInverse returns
    // null for it.
    zz = 0.0;
  }

  /**
   * Creates a new Matrix3X3 with the given values
   *
   * @param xx xx value
   * @param xy xy value
   * @param xz xz value
   * @param yx yx value
   * @param yy yy value
   * @param yz yz value
   * @param zx zx value
   * @param zy zy value
   * @param zz zz value
   */
  public Matrix3X3(final double xx, final double xy, final double xz,
                   final double yx, final double yy, final double yz,
                   final double zx, final double zy, final double zz) {
    super();
    this.xx = xx;
    this.xy = xy;
    this.xz = xz;
    this.yx = yx;
    this.yy = yy;
    this.yz = yz;
    this.zx = zx;
    this.zy = zy;
    this.zz = zz;
  }

  public final double getXX() {
    return this.xx;
  }

  public final double getXY() {
    return this.xy;
  }

  public final double getXZ() {
    return this.xz;
  }

  /**
   * Zero translation, as this matrix has no fourth column.
   */
  public final double getXW() {
    return 0.0;
  }

  public final double getYX() {
    return this.yx;
  }

  public final double getYY() {
    return this.yy;
  }

  public final double getYZ() {
    return this.yz;
  }

  public final double getYW() {
    return 0.0;
  }

  public final double getZX() {
    return this.zx;
  }

  public final double getZY() {
    return this.zy;
  }

  public final double getZZ() {
    return this.zz;
  }

  public final double getZW() {
    return 0.0;
  }

  public final double getWX() {
    return 0.0;
  }

  public final double getWY() {
    return 0.0;
  }

  public final double getWZ() {
    return 0.0;
  }

  /**
   * The only non-zero entry of the implicit w row.
   */
  public final double getWW() {
    return 1.0;
  }

  /**
   * sets xx
   *
   * @param newxx the new value
   */
  public final void setXX(double newxx) {
    xx = newxx;
  }

  /**
   * sets xy
   *
   * @param newxy the new value
   */
  public final void setXY(double newxy) {
    xy = newxy;
  }

  /**
   * sets xz
   *
   * @param newxz the new value
   */
  public final void setXZ(double newxz) {
    xz = newxz;
  }

  /**
   * sets yx
   *
   * @param newyx the new value
   */
  public final void setYX(double newyx) {
    yx = newyx;
  }

  /**
   * sets yy
   *
   * @param newyy the new value
   */
  public final void setYY(double newyy) {
    yy = newyy;
  }

  /**
   * sets yz
   *
   * @param newyz the new value
   */
  public final void setYZ(double newyz) {
    yz = newyz;
  }

  /**
   * sets zx
   *
   * @param newzx the new value
   */
  public final void setZX(double newzx) {
    zx = newzx;
  }

  /**
   * sets zy
   *
   * @param newzy the new value
   */
  public final void setZY(double newzy) {
    zy = newzy;
  }

  /**
   * sets zz
   *
   * @param newzz the new value
   */
  public final void setZZ(double newzz) {
    zz = newzz;
  }

  /**
   * Resets this matrix to the identity.
   */
  public final void resetToIdentity() {
    xx = yy = zz = 1.0;
    xy = xz = yx = yz = zx = zy = 0.0;
  }

  /**
   * calculates <code>this * v</code>
   *
   * @param v the vector
   * @return by matrix transformed vector
   */
  @Override
  public final Vector3D mult(Vector3D v) {
    return new Vector3D(xx * v.x + xy * v.y + xz * v.z,
                        yx * v.x + yy * v.y + yz * v.z,
                        zx * v.x + zy * v.y + zz * v.z);
  }

  /**
   * calculates <code>this * v</code>
   *
   * @param v v the vector
   * @return by matrix transformed vector with z set to 0.
   */
  @Override
  public final Vector3D mult(Vector2D v) {
    // The input has no z, so the third column of the matrix does not take part; the result's z is
    // zx * x + zy * y.
    return new Vector3D(xx * v.x + xy * v.y,
                        yx * v.x + yy * v.y,
                        zx * v.x + zy * v.y);
  }

  /**
   * calculates <code>this * v</code> and
   * stores result in <code>v</code>
   *
   * @param v the vector
   */
  @Override
  public final void transform(Vector3D v) {
    // All three new coordinates are computed before any is stored, because each one reads the old
    // x, y and z.
    double newx = xx * v.x + xy * v.y + xz * v.z;
    double newy = yx * v.x + yy * v.y + yz * v.z;
    double newz = zx * v.x + zy * v.y + zz * v.z;
    v.x = newx;
    v.y = newy;
    v.z = newz;
  }

  /**
   * calculates <code>this * v</code>
   *
   * @param v the point
   * @return by matrix transformed point
   */
  @Override
  public final Point3D mult(Point3D v) {
    return new Point3D(xx * v.x + xy * v.y + xz * v.z,
                       yx * v.x + yy * v.y + yz * v.z,
                       zx * v.x + zy * v.y + zz * v.z);
  }

  /**
   * calculates <code>this * v</code>
   *
   * @param v the point
   * @return by matrix transformed point with z=0
   */
  @Override
  public final Point3D mult(Point2D v) {
    // As with vectors, the third column does not take part because the input point has no z.
    return new Point3D(xx * v.x + xy * v.y,
                       yx * v.x + yy * v.y,
                       zx * v.x + zy * v.y);
  }

  /**
   * calculates <code>this * v</code> and
   * stores result in <code>v</code>
   *
   * @param v the point
   */
  @Override
  public final void transform(Point3D v) {
    double newx = xx * v.x + xy * v.y + xz * v.z;
    double newy = yx * v.x + yy * v.y + yz * v.z;
    double newz = zx * v.x + zy * v.y + zz * v.z;
    v.x = newx;
    v.y = newy;
    v.z = newz;
  }

  /**
   * calculates <code>this * v</code>
   *
   * @param v v the vector
   * @return v remains unchanged
   */
  @Override
  public final HomogeneousCoordinate3D mult(HomogeneousCoordinate3D v) {
    // The copy keeps v unchanged; w is not affected since this matrix has no translation or
    // perspective part.
    final HomogeneousCoordinate3D result = new HomogeneousCoordinate3D(v);
    transform(result);
    // w remains unchanged
    return result;
  }

  /**
   * calculates <code>this * v</code> and
   * stores result in <code>v</code>
   *
   * @param v the vector
   */
  @Override
  public final void transform(HomogeneousCoordinate3D v) {
    double newx = xx * v.x + xy * v.y + xz * v.z;
    double newy = yx * v.x + yy * v.y + yz * v.z;
    double newz = zx * v.x + zy * v.y + zz * v.z;
    v.x = newx;
    v.y = newy;
    v.z = newz;
    // w remains unchanged
  }

  /**
   * calculates <code>this * m</code>
   *
   * @param m the matrix
   * @return m remains unchanged
   */
  @Override
  public final Matrix4X4 mult(Matrix4X4 m) {
    if (m != null) {

      double xx1 = m.getXX();
      double yx1 = m.getYX();
      double zx1 = m.getZX();
      double wx1 = m.getWX();
      double xy1 = m.getXY();
      double yy1 = m.getYY();
      double zy1 = m.getZY();
      double wy1 = m.getWY();
      double xz1 = m.getXZ();
      double yz1 = m.getYZ();
      double zz1 = m.getZZ();
      double wz1 = m.getWZ();
      double xw1 = m.getXW();
      double yw1 = m.getYW();
      double zw1 = m.getZW();
      double ww1 = m.getWW();
      // The implicit w row of this is (0, 0, 0, 1), so the last row of the product is just m's w
      // row, and the translation column is m's translation run through this matrix.
      return new Matrix4X4(xx * xx1 + xy * yx1 + xz * zx1, xx * xy1 + xy * yy1 + xz * zy1, xx * xz1 + xy * yz1 + xz * zz1, xx * xw1 + xy * yw1 + xz * zw1,
                           yx * xx1 + yy * yx1 + yz * zx1, yx * xy1 + yy * yy1 + yz * zy1, yx * xz1 + yy * yz1 + yz * zz1, yx * xw1 + yy * yw1 + yz * zw1,
                           zx * xx1 + zy * yx1 + zz * zx1, zx * xy1 + zy * yy1 + zz * zy1, zx * xz1 + zy * yz1 + zz * zz1, zx * xw1 + zy * yw1 + zz * zw1,
                           wx1, wy1, wz1, ww1);
    } else {
      // For null, a plain copy of this is returned as a 4x4 matrix.
      return new Matrix4X4(this);
    }
  }

  /**
   * calculates <code>this * m</code>
   *
   * @param m the matrix
   * @return m remains unchanged
   */
  @Override
  public final Transformation3D mult(Transformation3D m) {
    if (m != null) {
      // With perspective, the w row of m has to be kept, so the full 4x4 product is built.
      if (m.hasPerspective()) {
        double xx1 = m.getXX();
        double yx1 = m.getYX();
        double zx1 = m.getZX();
        double wx1 = m.getWX();
        double xy1 = m.getXY();
        double yy1 = m.getYY();
        double zy1 = m.getZY();
        double wy1 = m.getWY();
        double xz1 = m.getXZ();
        double yz1 = m.getYZ();
        double zz1 = m.getZZ();
        double wz1 = m.getWZ();
        double xw1 = m.getXW();
        double yw1 = m.getYW();
        double zw1 = m.getZW();
        double ww1 = m.getWW();
        return new ImmutableTransformation3D(
            xx * xx1 + xy * yx1 + xz * zx1, xx * xy1 + xy * yy1 + xz * zy1, xx * xz1 + xy * yz1 + xz * zz1, xx * xw1 + xy * yw1 + xz * zw1,
            yx * xx1 + yy * yx1 + yz * zx1, yx * xy1 + yy * yy1 + yz * zy1, yx * xz1 + yy * yz1 + yz * zz1, yx * xw1 + yy * yw1 + yz * zw1,
            zx * xx1 + zy * yx1 + zz * zx1, zx * xy1 + zy * yy1 + zz * zy1, zx * xz1 + zy * yz1 + zz * zz1, zx * xw1 + zy * yw1 + zz * zw1,
            wx1, wy1, wz1, ww1);
      } else {
        // Without perspective, the w row of m is never read and only the three upper rows of the
        // product are returned.
        double xx1 = m.getXX();
        double yx1 = m.getYX();
        double zx1 = m.getZX();
        double xy1 = m.getXY();
        double yy1 = m.getYY();
        double zy1 = m.getZY();
        double xz1 = m.getXZ();
        double yz1 = m.getYZ();
        double zz1 = m.getZZ();
        double xw1 = m.getXW();
        double yw1 = m.getYW();
        double zw1 = m.getZW();
        return new Matrix4X3(xx * xx1 + xy * yx1 + xz * zx1, xx * xy1 + xy * yy1 + xz * zy1, xx * xz1 + xy * yz1 + xz * zz1, xx * xw1 + xy * yw1 + xz * zw1,
                             yx * xx1 + yy * yx1 + yz * zx1, yx * xy1 + yy * yy1 + yz * zy1, yx * xz1 + yy * yz1 + yz * zz1, yx * xw1 + yy * yw1 + yz * zw1,
                             zx * xx1 + zy * yx1 + zz * zx1, zx * xy1 + zy * yy1 + zz * zy1, zx * xz1 + zy * yz1 + zz * zz1, zx * xw1 + zy * yw1 + zz * zw1);
      }
    } else {
      // For null, an immutable copy of this is returned.
      return new ImmutableTransformation3D(this);
    }
  }

  /**
   * calculates <code>this * m</code> and stores the result in  <code>this</code>
   *
   * @param m the matrix
   */
  public final void multBy(Matrix3X3 m) {
    // The nine entries of m are copied into locals before any field is written, so multBy(this)
    // still squares the original matrix instead of reading half-updated values.
    double xx1 = m.getXX();
    double yx1 = m.getYX();
    double zx1 = m.getZX();
    double xy1 = m.getXY();
    double yy1 = m.getYY();
    double zy1 = m.getZY();
    double xz1 = m.getXZ();
    double yz1 = m.getYZ();
    double zz1 = m.getZZ();
    // calculate in place
    double xx2 = xx * xx1 + xy * yx1 + xz * zx1;
    double xy2 = xx * xy1 + xy * yy1 + xz * zy1;
    double xz2 = xx * xz1 + xy * yz1 + xz * zz1;
    xx = xx2;
    xy = xy2;
    xz = xz2;
    double yx2 = yx * xx1 + yy * yx1 + yz * zx1;
    double yy2 = yx * xy1 + yy * yy1 + yz * zy1;
    double yz2 = yx * xz1 + yy * yz1 + yz * zz1;
    yx = yx2;
    yy = yy2;
    yz = yz2;
    double zx2 = zx * xx1 + zy * yx1 + zz * zx1;
    double zy2 = zx * xy1 + zy * yy1 + zz * zy1;
    double zz2 = zx * xz1 + zy * yz1 + zz * zz1;
    zx = zx2;
    zy = zy2;
    zz = zz2;
    // result now in this
  }

  /**
   * calculates <code>m * this</code> and stores the result in  <code>this</code>
   *
   * @param m the matrix
   */
  public final void multLeftBy(Matrix3X3 m) {
    double xx2 = m.getXX();
    double yx2 = m.getYX();
    double zx2 = m.getZX();
    double xy2 = m.getXY();
    double yy2 = m.getYY();
    double zy2 = m.getZY();
    double xz2 = m.getXZ();
    double yz2 = m.getYZ();
    double zz2 = m.getZZ();
    // calculate in place
    double xx1 = xx2 * xx + xy2 * yx + xz2 * zx;
    double yx1 = yx2 * xx + yy2 * yx + yz2 * zx;
    double zx1 = zx2 * xx + zy2 * yx + zz2 * zx;
    xx = xx1;
    yx = yx1;
    zx = zx1;
    double xy1 = xx2 * xy + xy2 * yy + xz2 * zy;
    double yy1 = yx2 * xy + yy2 * yy + yz2 * zy;
    double zy1 = zx2 * xy + zy2 * yy + zz2 * zy;
    xy = xy1;
    yy = yy1;
    zy = zy1;
    double xz1 = xx2 * xz + xy2 * yz + xz2 * zz;
    double yz1 = yx2 * xz + yy2 * yz + yz2 * zz;
    double zz1 = zx2 * xz + zy2 * yz + zz2 * zz;
    xz = xz1;
    yz = yz1;
    zz = zz1;
    // result now in this
  }

  /**
   * rotates around the y axis (and stores the result)
   *
   * @param angle angle of rotation in radians
   */
  public final void yrot(double angle) {
    if (angle == 0.0)
      return;
    // calculate in place
    double cos = Math.cos(angle);
    double nsin = -Math.sin(angle);
    // With nsin = -sin this left-multiplies by the y rotation matrix, mixing the x and z rows; the
    // y row is not touched.
    double xx2 = xx * cos - zx * nsin;
    double zx2 = xx * nsin + zx * cos;
    xx = xx2;
    zx = zx2;
    double xy2 = xy * cos - zy * nsin;
    double zy2 = xy * nsin + zy * cos;
    xy = xy2;
    zy = zy2;
    double xz2 = xz * cos - zz * nsin;
    double zz2 = xz * nsin + zz * cos;
    xz = xz2;
    zz = zz2;
    // result now in this
  }

  /**
   * rotates around the x axis (and stores the result)
   *
   * @param angle angle of rotation in radians
   */
  public final void xrot(double angle) {
    if (angle == 0.0)
      return;
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // Left-multiplies by the x rotation matrix, mixing the y and z rows; the x row is not touched.
    double yx2 = yx * cos - zx * sin;
    double zx2 = yx * sin + zx * cos;
    yx = yx2;
    zx = zx2;
    double yy2 = yy * cos - zy * sin;
    double zy2 = yy * sin + zy * cos;
    yy = yy2;
    zy = zy2;
    double yz2 = yz * cos - zz * sin;
    double zz2 = yz * sin + zz * cos;
    yz = yz2;
    zz = zz2;
    // result now in this
  }

  /**
   * rotates around the z axis (and stores the result)
   *
   * @param angle angle of rotation in radians
   */
  public final void zrot(double angle) {
    // Returning early leaves the matrix exactly as it was and skips the trigonometry.
    if (angle == 0.0)
      return;
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // Each step replaces the x and y rows with cos/sin mixes of both, which is Rz * this: the
    // rotation is applied after the existing transformation. Math.cos(Math.PI / 2) is about
    // 6.1e-17, not 0, so quarter turns leave tiny non-zero entries.
    double xx2 = xx * cos - yx * sin;
    double yx2 = xx * sin + yx * cos;
    xx = xx2;
    yx = yx2;
    double xy2 = xy * cos - yy * sin;
    double yy2 = xy * sin + yy * cos;
    xy = xy2;
    yy = yy2;
    double xz2 = xz * cos - yz * sin;
    double yz2 = xz * sin + yz * cos;
    xz = xz2;
    yz = yz2;
    // result now in this
  }

  /**
   * uniform scaling (and stores the result)
   *
   * @param scale the scale factor
   */
  public final void scale(double scale) {
    // calculate in place
    xx *= scale;
    yx *= scale;
    zx *= scale;
    xy *= scale;
    yy *= scale;
    zy *= scale;
    xz *= scale;
    yz *= scale;
    zz *= scale;
    // result now in this
  }

  /**
   * scaling (and stores the result)
   *
   * @param xsc scale factor for x direction
   * @param ysc scale factor for y direction
   * @param zsc scale factor for z direction
   */
  public final void scale(double xsc, double ysc, double zsc) {
    // calculate in place
    xx *= xsc;
    yx *= xsc;
    zx *= xsc;
    xy *= ysc;
    yy *= ysc;
    zy *= ysc;
    xz *= zsc;
    yz *= zsc;
    zz *= zsc;
    // result now in this
  }

  /**
   * Transforms all points ar once points to xs, ys, zs,
   *
   * @param points  the points (not affected)
   * @param xs      x values
   * @param ys      y values
   * @param zs      z values
   * @param npoints number of points
   */
  @Override
  public final void transform(final Point3D[] points, final int[] xs, final int[] ys,
                              final double[] zs, int npoints) {
    // A single scratch point is reused for all entries, so the source points stay unchanged.
    final Point3D mypoint = new Point3D();
    // Works from index npoints - 1 down to 0; if npoints is zero or negative nothing is written.
    // Every array must hold at least npoints entries.
    while (--npoints >= 0) {
      mypoint.setFrom(points[npoints]);

      transform(mypoint);

      // The cast truncates toward zero, so 2.9 becomes 2 and -0.7 becomes 0.
      xs[npoints] = (int)mypoint.x;
      ys[npoints] = (int)mypoint.y;
      zs[npoints] = mypoint.z;
    }
  }

  /**
   * Returns the components in an array
   *
   * @return the components in an array
   */
  @Override
  public final double[] getComponents() {
    // Row-major 4x4 layout with zero translation and a w row of (0, 0, 0, 1).
    return new double[] { xx, xy, xz, 0.0,
                          yx, yy, yz, 0.0,
                          zx, zy, zz, 0.0,
                          0.0, 0.0, 0.0, 1.0};
  }

  /**
   * Returns the determinant of this Transformation
   *
   * @return the determinant of this Transformation
   */
  @Override
  public final double getDeterminant() {
    // Cofactor expansion along the first row. For example, createScaling(2) gives 2 * 2 * 2 = 8,
    // and the identity gives 1.
    return xx * (yy * zz - yz * zy) - xy * (yx * zz - yz * zx) + xz * (yx * zy - yy * zx);
  }

  /**
   * Returns the inverse of this Transformation. If it does not exist,
   * null is returned
   *
   * @return the inverse of this Transformation.
   */
  @Override
  public final Transformation3D getInverse() {
    final double det = getDeterminant();
    // Only an exact zero determinant yields null; a nearly singular matrix still gives an inverse
    // with very large entries.
    if (det == 0.0)
      return null;
    // o.k, compute the inverse
    final double invdet = 1.0 / det;

    // The adjugate (transposed cofactors) times 1 / det. For the matrix in main, det = 11 and the
    // top left entry is (6 * 1 - 0 * 1) / 11 = 6 / 11.
    return new Matrix3X3((yy * zz - yz * zy) * invdet,
                         -(xy * zz - xz * zy) * invdet,
                         (xy * yz - xz * yy) * invdet,

                         -(yx * zz - yz * zx) * invdet,
                         (xx * zz - xz * zx) * invdet,
                         -(xx * yz - xz * yx) * invdet,

                         (yx * zy - yy * zx) * invdet,
                         -(xx * zy - xy * zx) * invdet,
                         (xx * yy - xy * yx) * invdet);
  }

  /**
   * Tells this Transformation3D has a perspective Component
   *
   * @return true if has perspective component
   */
  @Override
  public final boolean hasPerspective() {
    return false;
  }

  /**
   * transposes the Matrix
   */
  public final void transpose() {
    // Swaps the three off-diagonal pairs in place; the diagonal stays as it is.
    double temp = xy;
    xy = yx;
    yx = temp;
    temp = yz;
    yz = zy;
    zy = temp;
    temp = xz;
    xz = zx;
    zx = temp;
  }

  /**
   * Tells the transposed matrix
   *
   * @return the transposed matrix
   */
  public final Matrix3X3 getTransposed() {
    // Unlike transpose(), this leaves the current matrix unchanged.
    return new Matrix3X3(xx, yx, zx,
                         xy, yy, zy,
                         xz, yz, zz);
  }

  /**
   * gives a String Implementation
   *
   * @return String implementation for this object
   */
  @Override
  public final String toString() {
    return "{{" + xx + "," + xy + "," + xz + "},{" + yx + "," + yy + "," + yz + "},{" + zx + "," + zy + "," + zz + "}}";
  }

  /**
   * Tells whether the other object is equal to this object. In detail:<br>
   * If the other object is an instance of Matrix3X3 it is tested for
   * the properties, otherwise <code>super.equals(other)</code> is called.
   *
   * @return true if the objects are equal
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true;
    // Other transformation types are left to the superclass comparison.
    if (!(o instanceof Matrix3X3))
      return super.equals(o);
    Matrix3X3 m = (Matrix3X3)o;
    // The != comparison means a matrix holding NaN never equals another one, while 0.0 and -0.0
    // count as equal.
    if (xx != m.xx)
      return false;
    if (xy != m.xy)
      return false;
    if (xz != m.xz)
      return false;
    if (yx != m.yx)
      return false;
    if (yy != m.yy)
      return false;
    if (yz != m.yz)
      return false;
    if (zx != m.zx)
      return false;
    if (zy != m.zy)
      return false;
    if (zz != m.zz)
      return false;
    return true;
  }

  /**
   * just for testing
   *
   * @param args not used
   */
  public static void main(String[] args) {
    // This matrix has determinant 11, so it has an inverse, and both products should come out
    // close to the identity.
    Matrix3X3 m = new Matrix3X3(1.0, 2.0, 3.0,
                                5.0, 6.0, 0.0,
                                0.0, 1.0, 1.0);
    Transformation3D m2 = m.getInverse();
    System.out.println("m=" + m);
    System.out.println("det(m)=" + m.getDeterminant());
    System.out.println("inv=" + m2);
    if (m2 != null) {
      System.out.println("m*inv=" + m.mult(m2));
      System.out.println("inv*m=" + m2.mult(m));
    }
  }
}
