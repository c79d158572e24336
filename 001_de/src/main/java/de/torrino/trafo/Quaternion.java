/*
 * Represents a quaternion as three vector components and a scalar. It can be built from two
 * directions or from raw values. Quaternions are composed by the Hamilton product, into a new
 * object with mult or in place with multBy. getMatrix turns the result into a 4x4 rotation matrix.
 * multBy is the only method that changes an existing instance.
 */
package de.torrino.trafo;

import java.io.Serializable;

public final class Quaternion implements Serializable {

  private double vectorX;
  private double vectorY;
  private double vectorZ;
  private double scalarW;

  /**
   * Normalizes both arguments in place, so the caller's vectors are changed. The vector part is
   * then their cross product and the scalar part their dot product. A zero-length argument makes
   * normalize scale by 1/0, an infinite factor.
   */
  public Quaternion(Vector3D from, Vector3D to) {
    from.normalize();
    to.normalize();
    vectorX = from.y * to.z - from.z * to.y;
    vectorY = from.z * to.x - from.x * to.z;
    vectorZ = from.x * to.y - from.y * to.x;
    scalarW = from.x * to.x + from.y * to.y + from.z * to.z;
  }

  public Quaternion(Quaternion q) { this(q.vectorX, q.vectorY, q.vectorZ, q.scalarW); }

  public Quaternion(double vectorX, double vectorY, double vectorZ, double scalarW) {
    this.vectorX = vectorX;
    this.vectorY = vectorY;
    this.vectorZ = vectorZ;
    this.scalarW = scalarW;
  }

  /**
   * The default is the identity quaternion (0,0,0,1).
   */
  public Quaternion() { this(0.0, 0.0, 0.0, 1.0); }

  public final Matrix4X4 getMatrix() {
    // Dividing by the squared norm lets a non-unit quaternion still yield a rotation. A zero
    // quaternion gives s = 0, which leaves the upper 3x3 as the identity. Example: (0,0,√½,√½) has
    // s = 2, zzs = 1 and wzs = 1, giving rows (0,−1,0), (1,0,0), (0,0,1), a quarter turn about z.
    double s = vectorX * vectorX + vectorY * vectorY + vectorZ * vectorZ + scalarW * scalarW;
    s = s > 0.0 ? 2.0 / s : 0.0;
    double xs = vectorX * s;
    double ys = vectorY * s;
    double zs = vectorZ * s;
    double wxs = scalarW * xs;
    double wys = scalarW * ys;
    double wzs = scalarW * zs;
    double xxs = vectorX * xs;
    double xys = vectorX * ys;
    double xzs = vectorX * zs;
    double yys = vectorY * ys;
    double yzs = vectorY * zs;
    double zzs = vectorZ * zs;
    return new Matrix4X4(1.0 - yys - zzs, xys - wzs, xzs + wys, 0.0,
                         xys + wzs, 1.0 - xxs - zzs, yzs - wxs, 0.0,
                         xzs - wys, yzs + wxs, 1.0 - xxs - yys, 0.0,
                         0.0, 0.0, 0.0, 1.0);
  }

  public final Quaternion mult(Quaternion q) {
    return new Quaternion(scalarW * q.vectorX + vectorX * q.scalarW + vectorY * q.vectorZ -
                          vectorZ * q.vectorY,
                          scalarW * q.vectorY + vectorY * q.scalarW + vectorZ * q.vectorX -
                          vectorX * q.vectorZ,
                          scalarW * q.vectorZ + vectorZ * q.scalarW + vectorX * q.vectorY -
                          vectorY * q.vectorX,
                          scalarW * q.scalarW - vectorX * q.vectorX - vectorY * q.vectorY -
                          vectorZ * q.vectorZ);
  }

  /**
   * Each new component is computed into a local first because each one reads all four old values.
   * This also keeps q.multBy(q) correct when q is this.
   */
  public final void multBy(Quaternion q) {
    double newW = scalarW * q.scalarW - vectorX * q.vectorX - vectorY * q.vectorY - vectorZ * q.vectorZ;
    double newX = scalarW * q.vectorX + vectorX * q.scalarW + vectorY * q.vectorZ - vectorZ * q.vectorY;
    double newY = scalarW * q.vectorY + vectorY * q.scalarW + vectorZ * q.vectorX - vectorX * q.vectorZ;
    double newZ = scalarW * q.vectorZ + vectorZ * q.scalarW + vectorX * q.vectorY - vectorY * q.vectorX;
    this.scalarW = newW;
    this.vectorX = newX;
    this.vectorY = newY;
    this.vectorZ = newZ;
  }

  public final double getX() { return vectorX; }
  public final double getY() { return vectorY; }
  public final double getZ() { return vectorZ; }
  public final double getW() { return scalarW; }

  public final String toString() { return "[#" + vectorX + "," + vectorY + "," + vectorZ + "," + scalarW + "#]"; }
}
