package unnamed;

import java.awt.geom.Point2D;

final class LinearMapping implements CoordinateMapper {
	private LinearHatch owner;
	private Transform toWorld;
	private Transform toLocal;

	LinearMapping(LinearHatch owner, Transform toWorld, Transform toLocal) {
		this.owner = owner;
		this.toWorld = toWorld;
		this.toLocal = toLocal;
	}

	/**
	 * Diese Methode nimmt die globalen Koordinaten eines Punktes
	 * und erzeugt die zweidimensionalen Koordinaten in der Ebene
	 * der Hatch, um die Verarbeitung zu ermöglichen 
	 * @param v die globalen Koordinaten
	 * @return die ebenen Koordinaten
	 */
	@Override
	public final Point2D mapPoint(ReadablePoint3D v) {
		Point3 p = new Point32(v);
		this.toWorld.transformPointInPlace(p);
		return new Point2D.Double(p.x, p.y);
	}

	/**
	 * Diese Methode bildet ebene Koordinaten auf einen Raumpunkt ab
	 * @param x die x-Koordinate in der Ebene
	 * @param y die y-Koordinate in der Ebene
	 * @return der Raumpunkt
	 */
	@Override
	public final Point3 toVector(double x, double y) {
		// Plane points get z = 0 before the transform back into space.
		Point3 p = new Point32(x, y, 0.0);
		this.toLocal.transformPointInPlace(p);
		return p;
	}

    @Override
    public final boolean isValid() {
        return this.owner.reversed;
    }
}
