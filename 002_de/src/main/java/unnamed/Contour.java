package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Interface that defines contour methods.
 */
public interface Contour extends Shape, Iterable {
	/**
	 * Returns the points of this contour.
	 */
	Point2D[] getPoints();

	public void reverse();

	public void removePoint(int i);

	/**
	 * Called after the last point is added, when the next moveto starts a new contour or the path
	 * ends.
	 */
	public void finish();

	public boolean isClosed();

	/**
	 * hasCrossing tests edges only when both contours have more than one point.
	 */
	public int size();

	public void lineTo(double x, double y);

	public void addPoint(Point2D point);

	public void addPoint(Point22 point);

	public void addPoint(Point33 point);

	double getLength();

	Point2D getPoint(int i);

	public Point2D getStart();

	public Point2D getEnd();

	/**
	 * Checks if shape overlaps the rectangle <code>r</code>
	 *
	 * @param r
	 *            the rectangle that will be tested for overlap
	 * @return <code>true</code> if shape overlaps the rectangle <code>r</code>,
	 *         <code>false</code> otherwise.
	 */
	public boolean overlaps(Rectangle2D r);

	/**
	 * Returns the winding number of the point (x, y); a path sums these over
	 * all its contours.
	 */
	public int windingNumber(double x, double y);
}
