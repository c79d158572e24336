package de.torrino.dxf.view.standard;

import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.gimmicks.ProgressShower;

/**
 * This interface will be implemented by classes
 * that wish to paint temporary things (e.g. rubber-band-lines)
 * over the already painted model.
 */
public interface TemporaryPainter {

	/**
	 * This method is called when something like transient lines
	 * should be drawn over the model.
	 * <p>
	 * The given coordinates should be
	 * interpreted as Model-Coordinates (in an abstract sense) so when
	 * drawing, this <code>TemporaryPainter</code>s code should check
	 * for coordinates to actually be in the drawer's view.
	 * <p>
	 * To test for this case the drawer's clip can be transformed as follows:
	 * <pre>
	 * AffineTransform atInv = new AffineTransform(drawer.getTransform());
	 * atInv.invert();
	 * Rectangle2D clipBounds = atInv.createTransformedShape(drawer.getClip()).getBounds2D();
	 * </pre>
	 *
	 * @param	drawer		{@link ShapeDrawer} to use to print as in the View
	 * @param	xInformation e.g. mouse-click x coordinate; this depends on the implementation
	 * @param	yInformation e.g. mouse-click y coordinate; this depends on the implementation
	 * @param	tempDrawing if <code>true</code> this is a temporary drawing action
	 * @param	curveSegmentsOrFirstColor segment count for drawing curves or
	 *			the <em>color-index</em> of a <code>Color</code>
	 * @param	progress shows the progress; may be <code>null</code>
	 */
	boolean paintTemporary(ShapeDrawer drawer, double xInformation, double yInformation, boolean tempDrawing, int curveSegmentsOrFirstColor, ProgressShower progress);
}
