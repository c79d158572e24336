package unnamed;

import java.awt.geom.Point2D;

final class RadialMapping implements CoordinateMapper {
	private RadialHatch owner;
	private Transform rotation;
	private Transform inverse;
	private double sin;
	private double radius;

	RadialMapping(RadialHatch owner, Transform rotation, double radius, double sin, Transform inverse) {
		this.owner = owner;
		this.rotation = rotation;
		this.radius = radius;
		this.sin = sin;
		this.inverse = inverse;
	}

	/**
	 * Diese Methode nimmt die globalen Koordinaten eines Punktes
	 * und erzeugt die abgewickelten zweidimensionalen Koordinaten
	 * (Hoehe, Winkel), um die Verarbeitung zu ermoeglichen 
	 * @param v die globalen Koordinaten
	 * @return die abgewickelten Koordinaten
	 */
	@Override
	public final Point2D mapPoint(ReadablePoint3D v) {
		Point3 p = new Point32(v);
		// Moves the point into the curve's frame; atan2 then yields an angle in (-π, π].
		this.rotation.transformPointInPlace(p);
		double angle = Math.atan2(p.y, p.x);
		// Height is z divided by the radius field; when clockwise it is negated, and toVector
		// undoes this.
		double height = p.z / this.radius;
		if (owner.clockwise) {
			height = -height;
		}
		return new Point2D.Double(height, angle);
	}

	/**
	 * Diese Methode bildet abgewickelte Koordinaten auf einen Raumpunkt ab
	 * @param h die Hoehe
	 * @param a der Winkel
	 * @return der Raumpunkt
	 */
	@Override
	public final Point3 toVector(double h, double a) {
		// Negates h again when clockwise, so mapPoint and toVector stay inverse.
		if (this.owner.clockwise) {
			h = -h;
		}
		// Evaluated as (h / length) * sin; h = length with sin 0.5 gives x = 1.5.
		double x = 1.0 + h / this.owner.length*this.sin;
		Point3 p = new Point32(x*Math.cos(a), x*Math.sin(a), h*this.radius);
		this.inverse.transformPointInPlace(p);
		return p;
	}

    @Override
    public final boolean isValid() {
        return !this.owner.clockwise;
    }
}
