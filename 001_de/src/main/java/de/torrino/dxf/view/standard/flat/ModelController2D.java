package de.torrino.dxf.view.standard.flat;

import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.standard.ModelController;
import de.torrino.dxf.view.standard.PickListener;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * This Interface describes an 2D model controller.
 */
public interface ModelController2D extends ModelController, View2DConstants
{
	// STATIC ------------------------------------------------------------------------------------

	/** Default pick radius */
	public static final double DEFAULT_PICK_RADIUS = 1.0;


	// ACCESS ------------------------------------------------------------------------------------

	/**
	 * @return the worldToViewTransformation matrix
	 */
	public Transformation2D getTransformation();


	/**
	 * Method to get the current ModelController2D relevant print  transformation
	 * specified by the ModelController.
	 *
	 * @param printSize Size of the output area in world coordinates
	 * @return the printTransformation.
	 */
	public Transformation2D getPrintTransformation(final Rectangle2D printSize);


	/**
	 * Method to scale the zoom factor by a given value > 0.
	 * @param scale The value for in-/decreasing the zoom factor.
	 */
	public void scaleZoom(final double scale);


	/**
	 * @return current StartZoom
	 */
	public double getStartZoom();

	/**
	 * @param startZoom The new StartZoom.
	 */
	public void setStartZoom(final double startZoom);


	/**
	 * Returns the windows scaling factor.
	 *
	 * @return the windows scaling factor.
	 */
	public double getWindowScaling();


	/**
	 * Add an InlayModelPainter. This new InlayModelPainter will be added
	 * to the end of the InlayModelPainters list.
	 *
	 * @param listener The extra painter.
	 */
	public void addInlayModelPainter(final InlayModelPainter2D listener);


	/**
	 * Remove the InlayModelPainter for this model. If the given painter isn't added to
	 * this controller, no change happens.
	 *
	 * @param painter The removing painter
	 */
	public void removeInlayModelPainter(final InlayModelPainter2D painter);


	/**
	 * Calls all InlayModelPainters 
	 *
	 * @param g2d The Graphics2D the model is draw on
	 * @param trafo The transformation for world-coordinates to device space
	 */
	public void callInlayModelPainters(final Graphics2D g2d, final Transformation2D trafo);


	/**
	 * Calls all InlayModelPainters 
	 *
	 * @param shapeDrawer The drawer of the model
	 * @param trafo The transformation for world-coordinates to device space
	 */
	public void callInlayModelPainters(final ShapeDrawer shapeDrawer, final Transformation2D trafo);


	/**
	 * @return a Collection of the InlayModelPainters. If no Painters are
	 * added to the controller the size of this collections is zero.
	 */
	public Collection getInlayModelPainters();



	/**
	 * Add a ModelPositionListener.
	 *
	 * @param listener The extra listener.
	 */
	public void addModelPositionListener(final ModelPositionListener2D listener);


	/**
	 * Removes the ModelPositionListener. If the given listener isn't added to this
	 * controller no change happens.
	 *
	 * @param listener The removing listener
	 */
	public void removeModelPositionListener(final ModelPositionListener2D listener);


	/**
	 * the view start (top left) and for a stretched model the x and y values
	 * will be bigger as the maximal usable bounds.
	 *
	 * @return the most left corners value or null if this controller is not ready 
	 * (has been set Model or restore)
	 */
	public Point2D getMinimalViewCorner();


	/**
	 * The maximal corners of the view model corner. If the view start point will be used for
	 * the view end point then the whole model coordinate range will be displayed only.
	 * For a stretched model the x and y values
	 * will be smaller as the maximal usable bounds.
	 *
	 * @return the maximal corners value or null if this controller is not ready 
	 * (has been set Model or restore)
	 */
	public Point2D getMaximalViewCorner();


	/**
	 * Updates the view.
	 */
	public void updateView();


	/**
	 * Method moves the view center to the center point of the 
	 * given area. The visible area will grow or shrink by changing
	 * the zoom level that the area will be displayed completely.
	 *
	 * @param minArea minimal corner of area
	 * @param maxArea maximal corner of area
	 */
	public void showArea(final Point2D minArea, final Point2D maxArea);


	/**
	 * Method moves the view center to the center point of the 
	 * given area. The visible area will grow or shrink by changing
	 * the zoom level that the area will be in the view with a given border
	 * in device coordinates.
	 *
	 * @param minArea minimal corner of area
	 * @param maxArea maximal corner of area
	 * @param border Border size in device coordinates
	 */
	public void showArea(final Point2D minArea, final Point2D maxArea, final double border);


	/**
	 * @return the current zoomfactor
	 */
	public double getZoomFactor();


	// LISTENERS ---------------------------------------------------------------------------------

	/**
	 * Add a PickListener for receiving of the PickEvents.
	 *
	 * @param listener The picking listener.
	 */
	public void addPickListener(final PickListener listener);

	/**
	 * Remove the given PickListener.
	 *
	 * @param listener The picking listener.
	 */
	public void removePickListener(final PickListener listener);

	/**
	 * Picking at a given position. All registered PickListeners are getting the
	 * pickEvent. If picking isn't enabled in ViewSettings then no PickEvent will be
	 * fired.
	 * The Location should be in the range of the canvas.
	 *
	 * @param location point in the picking canvas.
	 */
	public void pickAt(final Point location);


	// SETTINGS  ---------------------------------------------------------------------------------

	/**
	 * Sets the active mode for mouse wheel move events.
	 * If {@code inverse} is set to {@code true} the trigger of a mouse
	 * wheel move is inverted.
	 *
	 * @param inverse Pass a value indicating if the direction is to invert.
	 */
	public void setWheelDirectionMode(final boolean inverse);

	/**
	 * Returns a value to indicate that the trigger of a mouse wheel
	 * direction is inverted.
	 *
	 * @return A value indicating if the up/down direction is to invert.
	 */
	public boolean getWheelDirectionMode();

}
