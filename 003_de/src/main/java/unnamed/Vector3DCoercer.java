/*
 * Returns a Vector33 argument itself, wraps any other ReadablePoint3D in a new Vector33, and maps
 * null to null.
 */
package unnamed;

final class Vector3DCoercer implements Function {

    @Override
    public final Object apply(Object o) {

        ReadablePoint3D p = (ReadablePoint3D) o;

        if (p != null) {

            if (p instanceof Vector33) {
                return (Vector33) p;
            } else {
                return new Vector33(p);
            }

        }


        return null;
    }

}
