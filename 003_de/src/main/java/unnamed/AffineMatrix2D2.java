/*
 * Holds a 2x2 linear transform with no translation column and applies it to the package's vector
 * and point types as x' = m00*x + m01*y, y' = m10*x + m11*y. The four private fields hold all of
 * this class's own state, and the M02 and M12 getters and hasTranslation report a zero translation
 * to callers that read the general Transform interface. Instances come from the identity
 * constructor, the copy constructors or the rotation and scaling factories. Concatenation and
 * inversion build new objects rather than changing this one.
 */
package unnamed;

import java.awt.geom.Point2D;

public final class AffineMatrix2D2 extends AbstractTransform {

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
        return 0.0;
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
        return 0.0;
    }

    @Override
    public final Vector2 transform(Vector2 u) {

        double uX = u.getX();
        double uY = u.getY();

        return new ConcreteVector2((m00 * uX) + (m01 * uY), (m10 * uX) + (m11 * uY));
    }

    @Override
    public final ConcreteVector2 transform(ConcreteVector2 v) {

        double vX = v.x;
        double vY = v.y;

        return new ConcreteVector2(((m00 * vX) + (m01 * vY)), ((m10 * vX) + (m11 * vY)));
    }

    @Override
    public final ConcretePoint2 transform(ConcretePoint2 p) {

        double pX = p.x;
        double pY = p.y;

        return new ConcretePoint2((m00 * pX) + (m01 * pY),
                (m10 * pX) + (m11 * pY));
    }

    @Override
    public final Vector22 transform(Vector22 v) {
        return new Vector22(
                (m00 * v.x) + (m01 * v.y),
                (m10 * v.x) + (m11 * v.y));
    }

    @Override
    public final Point22 transformPoint(Point22 p) {

        Point22 result;

        result = new Point22((m00 * p.x) + (m01 * p.y),
                (m10 * p.x) + (m11 * p.y));

        return result;
    }

    @Override
    public final Point22 transformPoint(Point2D point) {

        double x = point.getX();
        double y = point.getY();

        return new Point22((m00 * x) + (m01 * y),
                (m10 * x) + (m11 * y));
    }

    @Override
    public final void transformInPlace(Point22 p) {

        // Both new coordinates are computed before either is stored because yN still needs the
        // original p.x. With a quarter-turn matrix (m00=0, m01=-1, m10=1, m11=0) and p=(1,0), xN=0
        // and yN=1, but writing p.x first would make yN 0.
        final double xN = (m00 * p.x) + (m01 * p.y);
        final double yN = (m10 * p.x) + (m11 * p.y);

        p.x = xN;
        p.y = yN;
    }

    // Rotates the identity matrix by theta radians about the origin.
    public static AffineMatrix2D2 rotation(double theta) {

        AffineMatrix2D2 result = new AffineMatrix2D2();

        // A zero angle skips the trigonometry, since the identity is already the answer. Starting
        // from the identity, the updates give m00=cos, m10=sin, m01=-sin and m11=cos. For
        // theta=pi/2 that is about m00=0, m10=1, m01=-1, m11=0, which sends (1,0) to (0,1).
        if (theta != 0.0) {

            final double cos = Math.cos(theta);
            final double sin = Math.sin(theta);

            final double n00 = (result.m00 * cos) - (result.m10 * sin);
            final double n10 = (result.m00 * sin) + (result.m10 * cos);
            result.m00 = n00;
            result.m10 = n10;

            final double n01 = (result.m01 * cos) - (result.m11 * sin);
            final double n11 = (result.m01 * sin) + (result.m11 * cos);
            result.m01 = n01;
            result.m11 = n11;
        }

        return result;
    }

    /**
     * Builds diag(x, y), so (px, py) maps to (x*px, y*py). A zero factor makes the matrix
     * singular, and createInverse then returns null.
     */
    public static AffineMatrix2D2 scaling(final double x, final double y) {
        return new AffineMatrix2D2(x, 0.0, 0.0, y);
    }


    private double m00;
    private double m01;
    private double m10;
    private double m11;

    public AffineMatrix2D2() {
        m00 = m11 = 1.0;
    }

    /**
     * Copies only the linear part, so any M02/M12 translation in the source is dropped. A null
     * argument is treated as IDENTITY.
     */
    public AffineMatrix2D2(Transform transform) {

        if (transform == null) {
            transform = IDENTITY;
        }

        this.m00 = transform.getM00();
        this.m01 = transform.getM01();
        this.m10 = transform.getM10();
        this.m11 = transform.getM11();
    }

    private AffineMatrix2D2(double m00, double m01,
                            double m10, double m11) {

        this.m00 = m00;
        this.m01 = m01;
        this.m10 = m10;
        this.m11 = m11;
    }

    public AffineMatrix2D2(Transform2 transform) {

        if (transform == null) {
            transform = Transform2.IDENTITY;
        }

        this.m00 = transform.getM00();
        this.m01 = transform.getM01();
        this.m10 = transform.getM10();
        this.m11 = transform.getM11();
    }

    @Override
    public final AffineMatrix2D concatenate(AffineMatrix2D m) {

        if (m != null) {

            final double n00 = m.getM00();
            final double n10 = m.getM10();

            final double n01 = m.getM01();
            final double n11 = m.getM11();

            final double n02 = m.getM02();
            final double n12 = m.getM12();

            return new AffineMatrix2D(
                    (this.m00 * n00) + (this.m01 * n10),
                    (this.m00 * n01) + (this.m01 * n11),
                    (this.m00 * n02) + (this.m01 * n12),
                    (this.m10 * n00) + (this.m11 * n10),
                    (this.m10 * n01) + (this.m11 * n11),
                    (this.m10 * n02) + (this.m11 * n12));

        }

        return new AffineMatrix2D(this);
    }

    @Override
    public final Transform concatenate(Transform transform) {


        // Computes the same product as the AffineMatrix2D overload but wraps it in a
        // Transform2DImpl. When the argument reports no translation, its M02 and M12 are not read
        // and 0 is used directly.
        if (transform != null) {

            if (transform.hasTranslation()) {

                final double n00 = transform.getM00();
                final double n10 = transform.getM10();

                final double n01 = transform.getM01();
                final double n11 = transform.getM11();

                final double n02 = transform.getM02();
                final double n12 = transform.getM12();

                return new Transform2DImpl(
                        (this.m00 * n00) + (this.m01 * n10),
                        (this.m00 * n01) + (this.m01 * n11),
                        (this.m00 * n02) + (this.m01 * n12),
                        (this.m10 * n00) + (this.m11 * n10),
                        (this.m10 * n01) + (this.m11 * n11),
                        (this.m10 * n02) + (this.m11 * n12));

            } else {

                final double n00 = transform.getM00();
                final double n10 = transform.getM10();

                final double n01 = transform.getM01();
                final double n11 = transform.getM11();

                return new Transform2DImpl(
                        (this.m00 * n00) + (this.m01 * n10),
                        (this.m00 * n01) + (this.m01 * n11),
                        0,
                        (this.m10 * n00) + (this.m11 * n10),
                        (this.m10 * n01) + (this.m11 * n11),
                        0);

            }

        }

        return new Transform2DImpl(this, (byte) 0);

    }

    @Override
    public final double determinant() {
        return ((m00 * m11) - (m01 * m10));
    }

    @Override
    public final Transform createInverse() {

        // Applies the 2x2 inverse rule: swap the diagonal, negate the off-diagonal and divide by
        // the determinant. An exactly zero determinant returns null. For example, scaling(2, 4)
        // has det 8 and inverts to diag(0.5, 0.25).
        double det = determinant();

        if (det == 0) {
            return null;
        }

        double invDet = 1.0 / det;

        return new AffineMatrix2D2((m11 * invDet), (-m01 * invDet), (-m10 * invDet), (m00 * invDet));
    }

    @Override
    public final boolean hasTranslation() {
        return false;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("{{").append(m00).append(",").append(m01).append("},{").append(m10).append(",").append(m11).append("}}").toString();
    }

    @Override
    public final boolean equals(Object o) {

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits hashing in hashCode.
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        AffineMatrix2D2 that = (AffineMatrix2D2) o;

        if (Double.compare(that.m00, m00) != 0) return false;
        if (Double.compare(that.m01, m01) != 0) return false;
        if (Double.compare(that.m10, m10) != 0) return false;

        return Double.compare(that.m11, m11) == 0;

    }

    @Override
    public final int hashCode() {

        int result;
        long temp;
        temp = Double.doubleToLongBits(m00);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(m01);
        result = (31 * result) + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(m10);
        result = (31 * result) + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(m11);
        result = (31 * result) + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public final boolean isIdentityMatrix() {
        // Uses == rather than Double.compare, so -0.0 off the diagonal still counts as identity.
        return m00 == 1.0 && m01 == 0.0 && m10 == 0.0 && m11 == 1.0;
    }
}
