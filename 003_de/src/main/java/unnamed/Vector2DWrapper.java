/*
 * Builds a new ConcreteVector2 from a ReadablePoint3D argument, mapping null to null.
 */
package unnamed;

final class Vector2DWrapper implements Function {

    @Override
    public final Object apply(Object o) {

        ReadablePoint3D p = (ReadablePoint3D) o;

        if (p != null) {
            return new ConcreteVector2(p);
        }

        return null;
    }

}
