package unnamed;

import java.io.Serializable;

/**
 * This class represents a quaternion with the imaginary parts x, y, z
 * and the real part w.
 */
public final class Quaternion implements Serializable, Cloneable {

    /**
     * Only the constructors assign these fields, so a Quaternion never changes after it is built.
     */
    private double x;
    private double y;
    private double z;
    private double w;

    /**
     * Creates a quaternion for the rotation between two Vectors.
     * Both vectors are normalized in place.
     *
     * @param a first Vector
     * @param b second Vector
     */
    public Quaternion(Vector32 a, Vector32 b) {
        // Both vectors are normalized in place, so the caller's vectors are changed. Then (x, y,
        // z) = a × b and w = a · b, which gives w = cos and |(x, y, z)| = sin of the angle between
        // them. Example: a = (1,0,0), b = (0,1,0) gives (0, 0, 1, 0).
        a.normalizeInPlace();
        b.normalizeInPlace();

        x = a.y * b.z - a.z * b.y;
        y = a.z * b.x - a.x * b.z;
        z = a.x * b.y - a.y * b.x;
        w = a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * Copy construtor.
     *
     * @param q the quaternion to copy
     */
    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    /**
     * Build a new quaternion with the specified values.
     *
     * @param x the first complex part
     * @param y the second compex part
     * @param z the third complex part
     * @param w the real part
     */
    public Quaternion(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Build a new identity quaternion.
     */
    public Quaternion() {
        // (0, 0, 0, 1) is the identity: toMatrix turns it into the unit matrix.
        this(0, 0, 0, 1);
    }

    /**
     * Creates a rotation matrix corresponding to this quaternion.
     * @return this quaternion as matrix
     */
    public final Transform2 toMatrix() {
        // Scaling by s = 2 / n keeps the matrix a rotation even for quaternions that are not unit
        // length. A zero quaternion gives s = 0, so every product is 0 and the result is the
        // identity matrix.
        final double n = this.x * this.x + this.y * this.y + this.z * this.z + this.w * this.w;
        final double s = (n > 0.0) ? 2.0 / n : 0.0;
        final double xs = this.x * s;
        final double ys = this.y * s;
        final double zs = this.z * s;
        final double wx = this.w * xs;
        final double wy = this.w * ys;
        final double wz = this.w * zs;
        final double xx = this.x * xs;
        final double xy = this.x * ys;
        final double xz = this.x * zs;
        final double yy = this.y * ys;
        final double yz = this.y * zs;
        final double zz = this.z * zs;

        // The arguments are in row order, _m00 to _m22.
        return new AffineMatrix3D(
                1.0 - yy - zz, xy - wz, xz + wy,                // _m00, _m01, _m02
                xy + wz, 1.0 - xx - zz, yz - wx,                // _m10, _m11, _m12
                xz - wy, yz + wx, 1.0 - xx - yy);    // _m20, _m21, _m22
    }

    /**
     * Multiplies this quaternion with the parameter.
     * @param q the quaternion to multiply with
     * @return result of multiplication
     */
    public final Quaternion multiply(Quaternion q) {
        // This is the Hamilton product this · q, which does not commute, so the operand order
        // matters. Example: (1,0,0,0) · (0,1,0,0) = (0,0,1,0).
        return new Quaternion(
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y + y * q.w + z * q.x - x * q.z,
                w * q.z + z * q.w + x * q.y - y * q.x,
                w * q.w - x * q.x - y * q.y - z * q.z);
    }

    @Override
    public final String toString() {
        return new StringBuilder("[#").append(x).append(",").append(y).append(",").append(z).append(",").append(w).append("#]").toString();
    }

    @Override
    public final Object clone() {
        try {
            // A shallow copy is enough because all fields are primitive doubles. The class
            // implements Cloneable, so the catch is never reached.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (this.getClass() != obj.getClass())
            return false;
        final Quaternion other = (Quaternion) obj;
        // Double.compare treats NaN as equal to itself and tells -0.0 from +0.0.
        if (Double.compare(other.w, w) != 0)
            return false;
        if (Double.compare(other.x, x) != 0)
            return false;
        if (Double.compare(other.y, y) != 0)
            return false;
        if (Double.compare(other.z, z) != 0)
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 0;
        long temp;
        // Both zeros fail the != test and hash to 0. Values that equals accepts as equal therefore
        // always hash alike.
        temp = x != +0.0d ? Double.doubleToLongBits(x) : 0L;
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = y != +0.0d ? Double.doubleToLongBits(y) : 0L;
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = z != +0.0d ? Double.doubleToLongBits(z) : 0L;
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = w != +0.0d ? Double.doubleToLongBits(w) : 0L;
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Angles are in radians and are halved for the sines and cosines. All zeros give (0,0,0,1). A
     * lone angle z ends up in the y part, and a lone y ends up in the z part.
     */
    public static Quaternion fromEulerAngles(final double x, final double y, final double z) {
        final double cX = Math.cos(x * 0.5);
        final double sX = Math.sin(x * 0.5);
        final double cY = Math.cos(y * 0.5);
        final double sY = Math.sin(y * 0.5);
        final double cZ = Math.cos(z * 0.5);
        final double sZ = Math.sin(z * 0.5);
        return new Quaternion(
                sZ * sY * cX + cZ * cY * sX,
                sZ * cY * cX + cZ * sY * sX,
                cZ * sY * cX - sZ * cY * sX,
                cZ * cY * cX + sZ * sY * sX
        );
    }

    /**
     * The axis is normalized, so any nonzero axis gives a unit quaternion. Example: axis (0,0,1)
     * with theta = π gives (0, 0, 1, 0).
     */
    public static Quaternion fromAxisAngle(final double x, final double y, final double z, final double theta) {
        final Vector32 d = new Vector32(x, y, z);
        d.normalizeInPlace();
        final double s = Math.sin(theta * 0.5);
        return new Quaternion(
                s * d.x,
                s * d.y,
                s * d.z,
                Math.cos(theta * 0.5)
        );
    }

    /**
     * Create quaternion representing a rotation for a given transform matrix.
     * <p>The transformation matrix is assumed to represent a rotation only and
     * contains no scaling or shearing. The result is undefined for matrixes with
     * scaling or shearing components!</p>
     *
     * @param b the transformation matrix
     * @return new Quaternion
     */
    public static Quaternion fromMatrix(final Transform2 b) {
        // A degenerate image falls back to the identity. The == test only catches it when
        // normalize returns the ZERO constant itself.
        final Vector3 ex = b.transformVector3(Vector3.UNIT_X).normalize();
        if (ex == Vector3.ZERO)
            return new Quaternion();
        final Vector3 ey = b.transformVector3(Vector3.UNIT_Y).normalize();
        if (ey == Vector3.ZERO)
            return new Quaternion();
        // ez is rebuilt from ex × ey instead of being read from the matrix, so the basis is
        // right-handed even if the third column is off.
        final Vector3 ez = ex.cross(ey).normalize();
        if (ez == Vector3.ZERO)
            return new Quaternion();

        // from here, we assume ortho normal basis, therefore
        // ey' = ey - (ey∙ex)*ex, and normalized
        // ey' has to be different from ZERO (else ey||ex)
        final Vector3 eyT = ez.cross(ex).normalize();
        if (eyT == Vector3.ZERO)
            return new Quaternion();

        // The diagonal of the orthonormal basis whose columns are ex, eyT and ez.
        final double m00 = ex.getX();
        final double m11 = eyT.getY();
        final double m22 = ez.getZ();
        double qx, qy, qz, qw;
        // squared quaternion components from the diagonal
        qw = 0.25 * (m00 + 1.0 + m11 + m22);
        qx = 0.25 * (m00 + 1.0 - m11 - m22);
        qy = 0.25 * (1.0 - m00 + m11 - m22);
        qz = 0.25 * (1.0 - m00 - m11 + m22);

        // Rounding can push a square slightly below zero. Clamping to 0 avoids a NaN from sqrt,
        // and it also turns a NaN into 0.
        qw = qw > 0.0 ? Math.sqrt(qw) : 0.0;
        qx = qx > 0.0 ? Math.sqrt(qx) : 0.0;
        qy = qy > 0.0 ? Math.sqrt(qy) : 0.0;
        qz = qz > 0.0 ? Math.sqrt(qz) : 0.0;
        // Only magnitudes are known at this point. The largest component stays positive, and the
        // other signs follow from sums or differences of off-diagonal entries. The identity matrix
        // gives (0,0,0,1).
        if ((qw >= qx) && (qw >= qy) && (qw >= qz)) {
            // w is dominant
            qx *= Math.signum(eyT.getZ() - ez.getY());
            qy *= Math.signum(ez.getX() - ex.getZ());
            qz *= Math.signum(ex.getY() - eyT.getX());
        } else if ((qx >= qw) && (qx >= qy) && (qx >= qz)) {
            // qx is dominant
            qy *= Math.signum(ex.getY() + eyT.getX());
            qz *= Math.signum(ez.getX() + ex.getZ());
            qw *= Math.signum(eyT.getZ() - ez.getY());
        } else if ((qy >= qw) && (qy >= qx) && (qy >= qz)) {
            // qy is dominant
            qx *= Math.signum(ex.getY() + eyT.getX());
            qz *= Math.signum(eyT.getZ() + ez.getY());
            qw *= Math.signum(ez.getX() - ex.getZ());
        } else if ((qz >= qw) && (qz >= qx) && (qz >= qy)) {
            // qz is dominant
            qx *= Math.signum(ez.getX() + ex.getZ());
            qy *= Math.signum(eyT.getZ() + ez.getY());
            qw *= Math.signum(ex.getY() - eyT.getX());
        } else {
            // The clamping above leaves no NaN, so one of the four values is always the maximum.
            throw new InternalError("Algorithm Failure!");
        }

        // Before clamping the four squares sum to exactly 1, and clamping only raises them. So len
        // is at least 1 here, and the division removes the excess.
        final double lenSqrd = qw * qw + qx * qx + qy * qy + qz * qz;
        double len = Math.sqrt(lenSqrd);
        if (len > 0.0)
            len = 1.0 / len;
        return new Quaternion(len * qx, len * qy, len * qz, len * qw);
    }
}
