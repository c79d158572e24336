/*
 * Describes a hatch whose region is unrolled into (height, angle) coordinates by RadialMapping
 * around the axis of an Arc. read builds the arc, a start angle, a reference length and a
 * direction. createPath maps straight edges into the unrolled plane and turns an edge whose two
 * ends coincide into a line spanning the whole angle range. drawHatch fills the clipped region
 * with lines of constant angle and with cross lines that are split at every angle step.
 */
package unnamed;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * Diese Klasse beschreibt einen HATCH
 */
public final class RadialHatch extends HatchBase {


    /**
     * Referenzpunkt
     */
    private static final Point2D ORIGIN = new Point();
    /**
     * Die Geometrie der Hatch
     */
    private Arc curve;
    /**
     * Der Winkel, um den diese Kurve gedreht ist
     */
    private double startAngle;
    /**
     * Die Bezugslaenge der Abbildung
     */
    double length;
    /**
     * <tt>true</tt>, wenn die Hatch im Uhrzeigersinn gezeichnet wird
     */
    boolean clockwise;


    @Override
    public final void read(SatRecordReader reader) throws SatFormatException {
        this.curve = new Arc();
        this.curve.read(reader);
        // Java evaluates arguments from left to right, so the first value read is the sine part
        // and the second the cosine part; for example, the values 1 and 0 give π/2.
        this.startAngle = Math.atan2(reader.readDouble(), reader.readDouble());
        if (reader.getVersion() >= VERSION_400) {
            this.length = reader.readDouble();
        } else {
            // Before VERSION_400 the reference length is the y component of the arc centre.
            this.length = new Vector3(this.curve.getCenter()).getY();
        }
        if (reader.getVersion() >= VERSION_103_A) {
            // Before VERSION_103_A the direction defaults to counterclockwise.
            this.clockwise = reader.readEnum(DIRECTIONS) > 0;
        } else {
            this.clockwise = false;
        }
        super.read(reader);
    }

    @Override
    public final CoordinateMapper createMapper() {
        final double s = Math.sin(this.startAngle);
        final double c = Math.cos(this.startAngle);
        final Transform f = curve.toGeometry();
        Transform i = f.inverse();
        // i fills RadialMapping's rotation slot and f its inverse slot, so mapPoint applies the
        // inverse of the arc's geometry transform and toVector applies the transform itself.
        return new RadialMapping(this, i, c, s, f);
    }

    @Override
    protected final Boundary createStartShape() {
        return new LimitBoundary(this.getStartLimit());
    }

    @Override
    protected final Boundary createEndShape() {
        return new LimitBoundary(this.getEndLimit(), Math.PI * 2.0);
    }

    @Override
    protected final void drawHatch(SatBuilder builder, Shape shape, CoordinateMapper mapping) {
        Rectangle2D bounds = shape.getBounds2D();
        if (bounds.isEmpty()) {
            // dann nix zu zeichnen
            return;
        }
        double r = Vector3.lengthOf(this.curve.getCenter());
        // lambda is one fifth of the bounds width; for example, a width of 10 gives a spacing of
        // 2.
        double lambda = bounds.getWidth() / 5.0;
        double angle = Arc.segmentAngle(r, builder.getOutput());
        // Example: 16 segments per turn give l = π/8. That value is the radial line spacing and
        // the step along the angle axis.
        double l = 2.0 * Math.PI / angle;

        // erst einmal die radialen Segmente
        Collection<Line2D[]> c;
        // Each segment returned for the angle-0 family, anchored at ORIGIN with spacing l, becomes
        // one 3D edge.
        for (Line2D[] lines: c = Hatch.createHatchLines(shape, ORIGIN, 0.0, l, 1048576)) {
            for (Line2D line: lines) {
                builder.addEdge(
                        mapping.toVector(line.getX1(), line.getY1()),
                        mapping.toVector(line.getX2(), line.getY2()));
            }
        }

        // jetzt die senkrechten, im Winkelabstand unterteilt
        Collection<Line2D[]> d;
        for (Line2D[] lines: d = Hatch.createHatchLines(shape, new Point2D.Double(bounds.getMinX(), bounds.getMinY()), Math.PI / 2.0, lambda, 1048576)) {
            // erst den ersten Punkt "abfahren"
            for (Line2D line: lines) {
                Point3 v3 = mapping.toVector(line.getX1(), line.getY1());
                // A straight segment in the unrolled plane is curved in space, so each cross line
                // is split wherever it passes a multiple of l on the angle axis, and the pieces
                // are chained starting at v3.
                double dy = line.getY2() - line.getY1();
                double dzdy = (line.getX2() - line.getX1()) / dy;
                // For example, l = 0.5, y1 = 0.2 and y2 = 1.3 give fiFrom = 1 and fiTo = 3, so the
                // line is split at angles 0.5 and 1.0 before the last piece runs to y2.
                int fiFrom = (int) Math.floor(line.getY1() / l) + 1;
                int fiTo = (int) Math.ceil(line.getY2() / l );
                for (int fi = fiFrom; fi < fiTo; fi++) {
                    // x is interpolated linearly along the segment at the angle fi*l.
                    double x = line.getX1() + dzdy * (fi*l - line.getY1());
                    Point3 v4 = mapping.toVector(x, fi*l);
                    builder.addEdge(v3, v4);
                    v3 = v4;
                }
                builder.addEdge(v3, mapping.toVector(line.getX2(), line.getY2()));
            }
        }
    }

    @Override
    protected final ClosableContour createPath(ShapeNode edge) {
        ReadablePoint3D v1 = edge.getStart().getCurve().getPosition();
        ReadablePoint3D v2 = edge.getEnd().getCurve().getPosition();
        ClosableContour p = ClipState.createContour(2);
        // A startAngle of zero is excluded because r is divided by tan(startAngle) below.
        if (v1.equals(v2) && this.startAngle != 0.0) {
            // Start- und Endpunkt fallen zusammen: die Kante wird als Kreis um die Achse behandelt
            Point3 start = new Point32(this.curve.getOrigin());
            double r = Vector3.lengthOf(this.curve.getCenter());
            Vector3 normal = new Vector3(this.curve.getNormal());
            normal.normalize();
            Point3 end = start.translate(normal.scaled(r/Math.tan(startAngle)));
            Vector3 delta = end.minus(new Point32(v1));
            // The edge is only treated as a full turn when v1 lies within r·1e-4 of end in y;
            // otherwise it falls through to the plain two-point contour.
            if (Math.abs(delta.getY()) < r * 1e-4) {
                double distance = end.minus(start).dot(normal) / Math.cos(this.startAngle);
                if (this.clockwise) {
                    distance = -distance;
                    // The contour stays at one height and runs across the whole angle range in
                    // four points, in reverse order when clockwise.
                    p.lineTo(distance, Math.PI * 2.0);
                    p.lineTo(distance, 4.1887902047863905);
                    p.lineTo(distance, 2.0943951023931953);
                    p.lineTo(distance, 0.0);
                } else {
                    p.lineTo(distance, 0.0);
                    p.lineTo(distance, 2.0943951023931953);
                    p.lineTo(distance, 4.1887902047863905);
                    p.lineTo(distance, Math.PI * 2.0);
                }
                return p;
            }
        }
        // In every other case, both endpoints are mapped with a fresh mapper into a two-point
        // contour.
        CoordinateMapper mapping = this.createMapper();
        p.addPoint(mapping.mapPoint(v1));
        p.addPoint(mapping.mapPoint(v2));
        return p;
    }
}
