/*
 * Returns a Point32 argument itself, wraps any other ReadablePoint3D in a new Point32, and maps
 * null to null.
 */
package unnamed;

final class Point3DCoercer implements Function {

    @Override
    public final Object apply(Object o) {

        ReadablePoint3D p = (ReadablePoint3D) o;

        if (p != null) {

            if (p instanceof Point32) {
                return (Point32) p;
            } else {
                return new Point32(p);
            }

        }


        return null;
    }

}
