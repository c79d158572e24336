/*
 * Function that turns a Point2 into a Point3 through GeometryFactory.point3FromPoint2.
 */
package unnamed;

final class TransformFunction implements Function {
    TransformFunction() {
    }

    @Override
    public final Object apply(final Object p) {
        return GeometryFactory.point3FromPoint2((Point2) p);
    }
}
