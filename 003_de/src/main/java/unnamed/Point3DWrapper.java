/*
 * Builds a new Point32 from a ReadablePoint2D argument, mapping null to null.
 */
package unnamed;

final class Point3DWrapper implements Function {

    @Override
    public final Object apply(Object o) {

        ReadablePoint2D p = (ReadablePoint2D) o;

        if (p != null) {
            return new Point32(p);
        }

        return null;
    }

}
