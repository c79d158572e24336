/*
 * Casts both arguments to ReadablePoint2D, so other types throw ClassCastException, and leaves the
 * comparison to GeometryFactory.equal2D.
 */
package unnamed;

final class Point2DEquivalence implements Equivalence {

    @Override
    public final
    boolean areEqual ( final Object object1, final Object object2 ) {
        final ReadablePoint2D point1 = (ReadablePoint2D) object1;
        final ReadablePoint2D point2 = (ReadablePoint2D) object2;

        return ( GeometryFactory.equal2D ( point1, point2 ) );
    }

}
