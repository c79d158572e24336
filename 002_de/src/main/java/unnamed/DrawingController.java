package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * Supplies the view transform and overlay graphics. DrawingPanel calls paintTo after drawing its
 * entities and exportTo after exporting them, passing the same transform each time.
 */
public interface DrawingController extends ViewSource, DxfVertex
{
	/**
	 * Returns the transform.
	 *
	 * @return the transform
	 */
	public Transform getTransform();

	/**
	 * Returns the transform for a given rectangle.
	 *
	 * @param world the world rectangle
	 * @return the transform for the given world rectangle
	 */
	public Transform getTransformForRect(Rectangle2D world);

	/**
	 * Returns the transform for a rectangle with a given zoom factor.
	 *
	 * @param world the world rectangle
	 * @param zoom  the zoom
	 * @return the transform for the given world rectangle and zoom
	 */
	public Transform getTransformForRectZoom(Rectangle2D world, double zoom);

	/**
	 * Set the drawing zoom.
	 *
	 * @param zoom the new zoom
	 */
	public void setZoom(double zoom);

	/**
	 * Paint overlay graphics.
	 *
	 * @param g The 2D Graphics
	 * @param t The transform
	 */
	public void paintTo(Graphics2D g, Transform t);

	/**
	 * Export overlay graphics.
	 *
	 * @param target The target
	 * @param t      The transform
	 */
	public void exportTo(ExportTarget target, Transform t);

	/**
	 * Returns the entities of the controller.
	 *
	 * @return collection of entities
	 */
	public Collection getEntities();

	/**
	 * Adds a listener to the controller.
	 *
	 * @param l The listener
	 */
	public void addListener(ControllerListener l);

	/**
	 * Removes a listener from the controller.
	 *
	 * @param l The listener
	 */
	public void removeListener(ControllerListener l);
}
