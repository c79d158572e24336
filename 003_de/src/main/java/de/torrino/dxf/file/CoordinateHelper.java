package de.torrino.dxf.file;

import unnamed.ConcretePoint2;
import unnamed.Coordinate;
import unnamed.Point2;
import unnamed.Point3;
import unnamed.Point32;

/**
 * Helper methods to create points with one coordinate replaced,
 * the coordinate being selected by a DXF group code.
 */
public class CoordinateHelper {
    private static final Coordinate[] AXES = new Coordinate[]{Coordinate.X, Coordinate.Y, Coordinate.Z};

    // prevent instantiation
    private CoordinateHelper() {
    }

    private static Coordinate axisOf(int code) {
        code %= 100;
        assert (code >= 10 && code < 40);
        return AXES[(code - 10) / 10];
    }

    /**
     * Returns a 3D point having one of its coordinates modified.
     *
     * @param base  the (normally) existing point; may be <code>null</code>
     * @param code  the code for the coordinate; only the last two digits are relevant (10, 20 or 30)
     * @param value the value for the coordinate
     * @return the expected 3D point, where the coordinate will be replaced by the value
     */
    public static Point3 withCoordinate(final Point3 base, final int code, final double value) {
        final Coordinate coordinate = axisOf(code);
        return withCoordinate(base, coordinate, value);
    }

    private static Point3 withCoordinate(final Point3 base, final Coordinate coordinate, final double value) {
        final Point3 v = base != null ? base : Point3.ORIGIN;
        switch (coordinate) {
            case X:
                return new Point32(value, v.getY(), v.getZ());
            case Y:
                return new Point32(v.getX(), value, v.getZ());
            case Z:
                return new Point32(v.getX(), v.getY(), value);
            default:
                throw new InternalError("Not allowed coordinate for 3D point: " + coordinate);
        }
    }

    public static Point2 withCoordinate(final Point2 base, final int code, final double value) {
        final Coordinate coordinate = axisOf(code);
        return withCoordinate(base, coordinate, value);
    }

    private static Point2 withCoordinate(final Point2 base, final Coordinate coordinate, final double value) {
        final Point2 v = base != null ?  base : Point2.ORIGIN;
        switch (coordinate) {
            case X:
                return new ConcretePoint2(value, v.getY());
            case Y:
                return new ConcretePoint2(v.getX(), value);
            default:
                throw new InternalError("Not allowed coordinate for 2D point: " + coordinate);
        }
    }
}
