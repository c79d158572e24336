/*
 * Builds a new ConcretePoint2 from a ReadablePoint3D argument, mapping null to null.
 */
package unnamed;

final class PointConverter implements Function {

    @Override
    public final Object apply(Object o) {

        ReadablePoint3D p = (ReadablePoint3D) o;

        if (p != null) {
            return new ConcretePoint2(p);
        }

        return null;
    }

}
