package de.torrino.dxf.view.standard;

import de.torrino.dxf.view.BackForthMover;
import de.torrino.dxf.view.ViewComponentProvider;
import unnamed.DrawingDefaults;
import de.torrino.trafo.Point2D;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * This interface provides some methods to control how
 * a model is displayed on a viewport.
 * Changing some of the attributes of the implementing
 * class results in updating the attached view port
 */
public interface ModelController extends BackForthMover, DrawingDefaults {
	/**
	 * The default value for the pick radius in pixels
	 * 2 pixels are chosen as default value; picking with
	 * exact 1 pixel is even to exact
	 */
	double DEFAULT_PICK_RADIUS = 2.0;

	/**
	 * The default cursor for the panel.
	 * This is {@link Cursor#getDefaultCursor}
	 */
	Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();

	/**
	 * The zooming cursor for the panel.
	 * This is the predefined {@link Cursor#CROSSHAIR_CURSOR} cursor
	 */
	Cursor SCALE_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

	/**
	 * The panning cursor for the panel.
	 * This is the predefined {@link Cursor#MOVE_CURSOR} cursor
	 */
	Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

	/**
	 * The rotation cursor for the panel.
	 * This is the predefined {@link Cursor#HAND_CURSOR} cursor
	 */
	Cursor ROTATE_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	/**
	 * Forward one step in the display history
	 */
	void goForward();

	/**
	 * Backward one step in the display history
	 */
	void goBackward();

	/**
	 * Reset the view to its initial state. Depending
	 * on the values of the arguments, one of the following
	 * actions may be taken:
	 * <ul>
	 * <li>set the view type of the rendering</li>
	 * <li>calculate the viewport from the rendering area</li>
	 * <li>calculate the rendering area from the view sizes</li>
	 * <li>calculate all view sizes from the extent of the data</li>
	 * </ul>
	 *
	 * @param resetState a set of values describing the reset state
	 */
	void reset(int resetState);

	/**
	 * Checks if the state of the controller is compatible to
	 * the given one, which means that it can reached by a
	 * reset operation
	 *
	 * @param resetState a set of values describing the reset state
	 * @return if the given reset state is fulfilled
	 */
	boolean isResetState(int resetState);

	/**
	 * Reinitializes all values of the controller to some
	 * reasonable values. So it more or less resets this
	 * object to its default state.
	 */
	void reInitialize();

	/**
	 * This method should be called when the view component's
	 * size changes so that the view can adapt to these.
	 *
	 * @param viewComponentProvider view component provider that gave the resize order
	 * @param newSize             new size of the drawing area
	 */
	void resized(ViewComponentProvider viewComponentProvider, Dimension newSize);

    /**
     * Returns the kind of drawing mode that must be employed on
     * a view port repaint.
     *
     * @return one of the DRAW_MODE_XX constants
     * @see #DRAW_MODE_MOVING
     * @see #DRAW_MODE_STATIC_REDUCED
     * @see #DRAW_MODE_UNREDUCED
     */
	int getReducedDrawMode();

    /**
     * Setter for the reduced draw mode. This describes the mode
     * to use upon repainting.
     *
     * @param reducedDrawMode  the reduced draw mode, one of the DRAW_MODE_XX constants
	 * @throws IllegalArgumentException  if {@code reducedDrawMode}
	 *                                    is not one the DRAW_MODE_XX constants
	 * @see #DRAW_MODE_MOVING
	 * @see #DRAW_MODE_STATIC_REDUCED
	 * @see #DRAW_MODE_UNREDUCED
	 */
	void setReducedDrawMode(int reducedDrawMode);

    /**
     * Setter for the maximum line count to be drawn in the reduced mode.
     *
     * @param maxStaticallyReducedLines the maximum lines that can be drawn on screen
     */
	void setMaxStaticReducedLines(int maxStaticallyReducedLines);

    /**
     * Returns the maximum line count to be drawn in the reduced mode.
     *
     * @return maxStaticReducedLines the maximum lines that can be drawn on screen
     */
	int getMaxStaticReducedLines();

    /**
     * Setter for the maximum objects to be drawn in the dynamically reduced mode.
     *
     * @param maxDynamicallyReducedObjects the maximum objects that can be drawn on screen
     */
	void setMaxDynamicReducedObjects(int maxDynamicallyReducedObjects);

	/**
	 * Getter for the maximum objects that can be drawn on the panel
	 * in the dynamically reduced mode.
	 *
	 * @return maxDynamicReducedObjects the maximum objects that can be drawn on screen
	 */
	int getMaxDynamicReducedObjects();

	/**
	 * Adds a listener which is activated when the panel
	 * was clicked at. The picking listener is reported
	 * and which decides elements have been picked and
	 * which have to be returned
	 *
	 * @param listener a pick listener that reacts on a
	 * click action
	 */
	void addPickListener(PickListener listener);

	/**
	 * Removes a listener which was registered at the panel
	 * and which is activated when the panel was clicked at.
	 *
	 * @param listener the pick listener to be removed
	 * @see #addPickListener
	 */
	void removePickListener(PickListener listener);

	/**
     * Triggers a picking action on the current view. Parameter
     * {@code area} describes which area on the view should be
     * picked.
     *
     * @param area an area on the view which is checked for
     *             picking, given in the view's coordinates
     */
	void pickAt(Rectangle2D area);

	/**
     * Triggers a picking action on the current view. Parameter
     * {@code point} describes which point on the view should be
     * picked. This is the same as a call of
     * {@link #pickAt(Rectangle2D)} with the rectangle
     * {@code new Rectangle2D.Double(point.x-r,point.y-r,2*r,2*r)}
     * while {@code r} is returned by {@link #getPickRadius}.
     *
     * @param point the point on screen to react on; it is
     *             given in the view's coordinates
	 * @see #pickAt(Rectangle2D)
     * @see #getPickRadius
     */
	void pickAt(Point point);

    /**
     * Setter for the radius around any point where an mouse
     * event may occur so that an object may be picked.
     *
     * @param pickRadius the pick radius in pixels
     * @throws IllegalArgumentException if {@code pickRadius} is
     * a negative number
     */
	void setPickRadius(double pickRadius);

    /**
     * Getter for the current pick radius
     *
     * @return the pick radius
     * @see #setPickRadius
     */
	double getPickRadius();

	/**
     * Setter for the direction of the mouse wheel
     *
     * @param inverted  {@code true} if the wheel direction
     *             should be inverted
     */
	void setWheelDirectionMode(boolean inverted);

	/**
     * Getter for the current direction of the mouse wheel
     *
     * @return {@code true} iff the wheel direction is inverted
	 * @see #setWheelDirectionMode(boolean)
	 */
	boolean getWheelDirectionMode();

    /**
     * This method each time the surrounding view must be re-painted.
     *
     * @param paletteChanged indicates if the palette has been changed
     */
	void updateView(boolean paletteChanged);

	/**
	 * Sets the text of the "help" field.<br>
	 * If the text is {@code null}, the previously displayed
	 * text is reset to the empty string.
	 *
	 * @param text some help text according to the current state
	 * of the panel; or {@code null} to reset the help field
	 */
	void showHelp(String text);

	/**
	 * Shows a help text on the dialog, given by a resource string.<br>
	 * If no decoding can be made, the empty string is displayed.
     *
     * @param key  resource key of the text to be displayed; if this
     *             is {@code null}, then the help field is reset to
     *             the empty string
	 */
    void showHelpRes(String key);

	/**
	 * Shows a help text on the dialog, decoded from a resource
	 * string by applying some parameters.<br>
	 * If no decoding can be made, the empty string is displayed.
	 *
     * @param key  resource key for the frame text
     * @param parameters a list of parameters which are used
	 * to be substituted in the frame text.
	 * Use {@code null} if and only if no parameters are to be set,
	 * in particular use an empty array in case that a resource contains
	 * a formated text but which should'nt be substituted
	 */
	void showHelpRes(String key, String[] parameters);

	/**
	 * Getter for the color used in picking
	 *
	 * @return the special color used for drawing
	 */
	Color getSpecialColor();

	/**
     * Setter for the type of cursor to use
     *
     * @param cursor type of cursor to use
     */
	void setCursor(Cursor cursor);

	/**
     * Getter for the type of cursor currently in use
     *
     * @return type of cursor currently in use
     */
	Cursor getCursor();

	/**
	 * Checks which view type is currently used.
	 *
	 * @return the current view type
	 */
	int getViewType();

	/**
	 * Pans the calculated CTM by a given pixel movement
	 *
	 * @param dx  the x component of the movement in pixels
	 * @param dy  the y component of the movement in pixels
	 * @param finished indicates that the pan operation is finished
	 */
	void pan(int dx, int dy, boolean finished);

	/**
	 * This method can be used to set the display mode
	 * to reduced or unreduced mode.<br>
	 * Reduced mode means that as less information as possible
	 * are displayed to get a fast real time rotation.
	 *
	 * @param reduced  {@code true} if the reduced view mode
	 * must be set
	 */
	void setReducedDrawing(boolean reduced);

	/**
	 * Zoom to a given rectangle in screen coordinates
	 *
	 * @param mouseArea  the rectangle to zoom to
	 * @param exactZoom  if an exact zoom to the given region should be done
	 * @param finished indicates that the zooming operation is finished
	 */
	void mouseZoomTo(Rectangle2D mouseArea, boolean exactZoom, boolean finished);

	/**
	 * Getter for the view component provider of this
	 * view controller
	 *
	 * @return the view port that contains this controller
	 */
	ViewComponentProvider getViewComponentProvider();

	/**
	 * Getter for the current size of the view
	 *
	 * @return the size of the view port
	 */
	Dimension getViewSize();

	/**
	 * Zooms by the given factor around the given center point.
	 * The model has to be scaled by the given factor; so
	 * a value of &gt; 1 means zooming in while a value of &lt; 1
	 * means zooming out.
	 *
	 * @param scaleFactor the factor to scale; the new size of the
	 * model is the old modl size multiplied with that factor.
	 * @param center the center point of scaling, given in model view coordinates
	 * @param finished indicates that the scaling operation is finished
	 */
	void scaleZoomAround(double scaleFactor, Point center, boolean finished);

	/**
	 * Rotates by the given angle around the given center point.
	 * A positive angle means rotation for positive x-axis to positive y-axis.
	 *
	 * @param angle the angle to scale; a positive value means rotation from the
	 * positive x axis to the positive y axis
	 * @param center the center point of scaling, given in model view coordinates
	 * @param finished indicates that the rotation operation is finished
	 */
	void rotateAround(double angle, Point2D center, boolean finished);

	/**
	 * Adds a mark to the history stack; this mark can later be used to undo an
	 * unwanted view operation
	 */
	void addHistoryMark();

	/**
	 * Returns the time in milliseconds the animation
	 * of the viewport is allowed to take.
	 *
	 * @return the time in milliseconds the animation
	 * of the viewport may take
	 */
	long getMaxAnimationDuration();

	/**
	 * Returns the last time a drawing pass needed to draw the viewport.
	 *
	 * @return the duration in milliseconds; if no drawing operation
	 * was invoked until now, the return value must be negative
	 */
	long getLastDrawDuration();

	/**
	 * Recalculates the view bounds so that the scene fits exactly on the view
	 * displayed on screen
	 */
	void fitToSize();
}
