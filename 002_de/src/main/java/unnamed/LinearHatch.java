/*
 * Describes a hatch in a plane given by an origin, an axis and a normal. read takes these and a
 * direction flag, then reads the base limits. createMapper builds a frame from the normal, the
 * axis and their cross product, mirrored when reversed, and pairs a transform into that frame with
 * its reverse in a LinearMapping. createPath maps the two vertices of a straight edge into that
 * plane.
 */
package unnamed;

import de.torrino.dxf.file.DocumentResolver;

/**
 * Diese Klasse beschreibt einen HATCH
 */ 
public final class LinearHatch extends HatchBase {
       /** 
        * the keys to be used to read the hatching flag
        */ 
    private final static String[] FLAG_KEYS = new String[]{"forward_v", "reverse_v"};

    /**
     * Der Referenzpunkt der Linie
     */
    private Point3 origin;
    /**
     * Die Richtung der Achse, entlang der die Linie stattfindet
     */
    private Vector3 axis;

    private Vector3 normal;
    
    /**
     * <tt>true</tt>, wenn die Hatch im Uhrzeigersinn gezeichnet wird
     */
    boolean reversed;

    @Override
    public final void read(SatRecordReader reader) throws SatFormatException {
        this.origin = SatBuilder.readPoint(reader);
        this.axis = SatBuilder.readVector(reader);
        
        // Older files store no normal and no flag, so reversed defaults to false.
        if (reader.getVersion() >= VERSION_103_A) {
            this.normal = SatBuilder.readVector(reader);
            this.reversed = reader.readEnum(FLAG_KEYS) > 0;
        } else {
            this.normal = null;
            this.reversed = false;
        }

        super.read(reader);
    }

    @Override
    protected final ClosableContour createPath(ShapeNode edge) {
        // The mapper is rebuilt on every call, once per straight edge.
        CoordinateMapper mapping = createMapper();
        ReadablePoint3D v1 = edge.getStart().getCurve().getPosition();
        ReadablePoint3D v2 = edge.getEnd().getCurve().getPosition();
        ClosableContour p = ClipState.createContour(2);
        p.addPoint(mapping.mapPoint(v1));
        p.addPoint(mapping.mapPoint(v2));
        return p;
    }

    @Override
    public final CoordinateMapper createMapper() {
        Vector3 n = new Vector3(this.normal);
        n.normalize();
        Vector3 a = new Vector3(this.axis);
        a.normalize();
        // m = a × n completes the frame. Normalizing again gives unit length even when a and n are
        // not exactly perpendicular, and reversing flips m, which mirrors the plane's second axis.
        Vector3 m = a.crossProduct(n);
        m.normalize();
        if (this.reversed) {
        	m.scale(-1.0);
        }
        // With rows n, m and a, a mapped point's x lies along the normal, y along m and z along
        // the axis; mapPoint keeps only x and y.
        Transform rotation = new AffineTransform3(
        		n.x, n.y, n.z,
				m.x, m.y, m.z,
				a.x, a.y, a.z
		).multiply(GeometryFactory.translation3Of(this.origin));
        // The transposed matrix serves as the reverse rotation, which holds when n and a are
        // perpendicular.
        Transform inverse = GeometryFactory.negativeTranslation3Of(this.origin).multiplyMatrix(new AffineTransform3(
            n.x, m.x, a.x,
            n.y, m.y, a.y,
            n.z, m.z, a.z
        ));
        return new LinearMapping(this, rotation, inverse);
    }
}
