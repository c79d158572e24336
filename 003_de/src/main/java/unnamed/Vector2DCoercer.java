/*
 * Returns a ConcreteVector2 argument itself, wraps any other ReadablePoint2D in a new
 * ConcreteVector2, and maps null to null.
 */
package unnamed;

final class Vector2DCoercer implements Function {

    @Override
    public final Object apply(Object o) {

        ReadablePoint2D p = (ReadablePoint2D) o;

        if (p != null) {

            if (p instanceof ConcreteVector2) {
                return (ConcreteVector2) p;
            } else {
                return new ConcreteVector2(p);
            }

        }


        return null;
    }

}
