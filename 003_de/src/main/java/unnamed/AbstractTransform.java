/*
 * Implements every operation of the transform interface from six coefficients read through getM00
 * to getM12. They are treated as a 2x3 affine matrix: m00, m01, m10 and m11 form the linear part,
 * and m02, m12 form the translation. Vector overloads apply only the linear part, while point
 * overloads also add the translation. Composition, inversion and conversion to AWT build new
 * objects from the same six getters, so a subclass only has to supply those getters.
 */
package unnamed;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public abstract class AbstractTransform implements Transform {
    @Override
    public Vector2 transform(Vector2 vec) {
        // Vectors are directions, so the translation is skipped. With m00=2, m01=0, m10=0, m11=3
        // and any translation, (1,1) becomes (2,3).
        double x = vec.getX(), y = vec.getY();
        return new ConcreteVector2(
                getM00() * x + getM01() * y,
                getM10() * x + getM11() * y
        );
    }

    @Override
    public ConcreteVector2 transform(ConcreteVector2 vector2v) {
        double x = vector2v.x, y = vector2v.y;
        return new ConcreteVector2(
                getM00() * x + getM01() * y,
                getM10() * x + getM11() * y
        );
    }

    @Override
    public ConcretePoint2 transform(ConcretePoint2 pt) {
        double x = pt.x, y = pt.y;
        // Points get the translation added. With an identity linear part, m02=5 and m12=-1, the
        // point (1,1) becomes (6,0).
        return new ConcretePoint2(
                getM00() * x + getM01() * y + getM02(),
                getM10() * x + getM11() * y + getM12()
        );
    }

    @Override
    public Vector22 transform(Vector22 v) {
        return new Vector22(
                getM00() * v.x + getM01() * v.y,
                getM10() * v.x + getM11() * v.y
        );
    }

    @Override
    public Point22 transformPoint(Point22 point) {
        return new Point22(
                getM00() * point.x + getM01() * point.y + getM02(),
                getM10() * point.x + getM11() * point.y + getM12()
        );
    }

    @Override
    public Point22 transformPoint(Point2D point) {
        double x = point.getX(), y = point.getY();
        return new Point22(
                getM00() * x + getM01() * y + getM02(),
                getM10() * x + getM11() * y + getM12()
        );
    }

    @Override
    public void transformInPlace(Point22 point) {
        // Both results go into locals before anything is written back, because the y formula still
        // needs the original point.x. Writing point.x first would feed the new x into y.
        double x2 = getM00() * point.x + getM01() * point.y + getM02();
        double y2 = getM10() * point.x + getM11() * point.y + getM12();
        point.x = x2;
        point.y = y2;
    }

    @Override
    public AffineMatrix2D transform(AffineMatrix2D mtx) {
        // Returns the product this·mtx, so mtx acts first and this acts second: mtx's translation
        // is passed through this linear part, then this translation is added. A null argument
        // yields an AffineMatrix2D built from this alone.
        if (mtx != null) {
            double m00 = this.getM00(), m10 = this.getM10();
            double m01 = this.getM01(), m11 = this.getM11();
            double m02 = this.getM02(), m12 = this.getM12();
            double o00 = mtx.getM00(), o10 = mtx.getM10();
            double o01 = mtx.getM01(), o11 = mtx.getM11();
            double o02 = mtx.getM02(), o12 = mtx.getM12();
            return new AffineMatrix2D(
                    m00 * o00 + m01 * o10,
                    m00 * o01 + m01 * o11,
                    m00 * o02 + m01 * o12 + m02,
                    m10 * o00 + m11 * o10,
                    m10 * o01 + m11 * o11,
                    m10 * o02 + m11 * o12 + m12
            );
        } else
            return new AffineMatrix2D(this);
    }

    @Override
    public Transform concatenate(Transform shComp) {
        if (shComp != null) {
            double m00 = getM00(), m10 = getM10();
            double m01 = getM01(), m11 = getM11();
            double m02 = getM02(), m12 = getM12();
            // Without translation, o02 and o12 are zero, so the product's translation reduces to
            // m02 and m12. The else branch therefore skips reading them, and both branches compute
            // the same product this·shComp.
            if (shComp.hasTranslation()) {
                double o00 = shComp.getM00(), o10 = shComp.getM10();
                double o01 = shComp.getM01(), o11 = shComp.getM11();
                double o02 = shComp.getM02(), o12 = shComp.getM12();
                return new Transform2DImpl(
                        m00 * o00 + m01 * o10,
                        m00 * o01 + m01 * o11,
                        m00 * o02 + m01 * o12 + m02,
                        m10 * o00 + m11 * o10,
                        m10 * o01 + m11 * o11,
                        m10 * o02 + m11 * o12 + m12
                );
            } else {
                double o00 = shComp.getM00(), o10 = shComp.getM10();
                double o01 = shComp.getM01(), o11 = shComp.getM11();
                return new Transform2DImpl(
                        m00 * o00 + m01 * o10,
                        m00 * o01 + m01 * o11,
                        m02,
                        m10 * o00 + m11 * o10,
                        m10 * o01 + m11 * o11,
                        m12
                );
            }
        } else {
            // A null argument yields a Transform2DImpl built from this alone.
            return new Transform2DImpl(this, (byte) 0);
        }
    }

    @Override
    public double scaleFactor() {
        // This is the determinant of the linear part. For a scale of 2 in x and 3 in y it is 6,
        // and a negative value means the map mirrors.
        return getM00() * getM11() - getM01() * getM10();
    }

    @Override
    public Transform createInverse() {
        double m00 = this.getM00(), m10 = this.getM10();
        double m01 = this.getM01(), m11 = this.getM11();
        double m02 = this.getM02(), m12 = this.getM12();
        // A determinant of exactly 0.0 means the map has no inverse, so null is returned and
        // callers must check for it. Matrices that are only nearly singular still pass and are
        // inverted.
        double factor = m00 * m11 - m01 * m10;
        if (factor == 0.0) {
            return null;
        }
        factor = 1.0 / factor;
        // The linear part is the adjugate divided by the determinant, and the translation is minus
        // the inverse linear part applied to (m02, m12). For example, m00=2, m11=1, m02=4 and the
        // rest 0 give a factor of 0.5, o00=0.5 and o02=-2, so x' = 0.5x - 2 undoes x' = 2x + 4.
        double o00 = +(m11 * factor);
        double o10 = -(m10 * factor);
        double o01 = -(m01 * factor);
        double o11 = +(m00 * factor);
        double o02 = +((m01 * m12 - m02 * m11) * factor);
        double o12 = -((m00 * m12 - m02 * m10) * factor);
        // The arguments are passed row by row (o00, o01, o02, then o10, o11, o12), the same order
        // that transform(AffineMatrix2D) uses.
        return new AffineMatrix2D(
                o00, o01,
                o02, o10,
                o11, o12
        );
    }

    @Override
    public boolean hasTranslation() {
        // Uses exact comparison, so any nonzero translation component counts, however tiny.
        return getM02() != 0.0 || getM12() != 0.0;
    }

    @Override
    public void transformPoints(Point22[] src, int[] xs, int[] ys, int numPoints) {
        // One scratch point is reused for every element. Indices run from numPoints-1 down to 0,
        // so numPoints must not exceed the length of src, xs or ys. The int cast truncates toward
        // zero, so 2.9 becomes 2 and -0.5 becomes 0.
        Point22 wrk = new Point22();
        int i = numPoints;
        while (--i >= 0) {
            wrk.setFromPoint2(src[i]);
            transformInPlace(wrk);
            xs[i] = (int) wrk.x;
            ys[i] = (int) wrk.y;
        }
    }

    @Override
    public final AffineTransform toAffineTransform() {
        // AWT's constructor takes its values column by column (m00, m10, m01, m11, m02, m12),
        // which is why the order is interleaved. The method is final, so subclasses cannot change
        // this mapping.
        return new AffineTransform(
                getM00(), getM10(),
                getM01(), getM11(),
                getM02(), getM12()
        );
    }
}
