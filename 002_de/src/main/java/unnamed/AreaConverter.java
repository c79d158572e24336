/*
 * Casts the argument to a Shape and returns it as an Area, reusing any existing Area instance.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Area;

final class AreaConverter implements Function {

    @Override
    public final Object apply(final Object p) {
        final Shape shape = (Shape) p;
        return shape instanceof Area ? (Area) shape : new Area(shape);
    }

}
