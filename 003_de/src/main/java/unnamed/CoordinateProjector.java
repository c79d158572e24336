/*
 * Declares conversion between 3D positions and 2D projected points, with a validity check.
 */
package unnamed;

import java.awt.geom.Point2D;

public interface CoordinateProjector { 
	public abstract Point2D project(ReadablePoint3D pos);
	public abstract Point33 createCoordinate(double x, double y);
	public abstract boolean isValid();
}
