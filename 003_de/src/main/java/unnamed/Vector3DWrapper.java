/*
 * Builds a new Vector33 from a ReadablePoint2D argument, mapping null to null.
 */
package unnamed;

final class Vector3DWrapper implements Function {

    @Override
    public final Object apply(Object o) {

        ReadablePoint2D p = (ReadablePoint2D) o;

        if (p != null) {
            return new Vector33(p);
        }

        return null;
    }

}
