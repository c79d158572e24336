/*
 * Casts both arguments to ReadablePoint3D, so other types throw ClassCastException, and leaves the
 * comparison to GeometryFactory.equal3D.
 */
package unnamed;

final class Point3DEquivalence implements Equivalence {

    @Override
    public final
    boolean areEqual ( final Object object1, final Object object2 ) {
        final ReadablePoint3D point1 = (ReadablePoint3D) object1;
        final ReadablePoint3D point2 = (ReadablePoint3D) object2;

        return ( GeometryFactory.equal3D ( point1, point2 ) );
    }
}
