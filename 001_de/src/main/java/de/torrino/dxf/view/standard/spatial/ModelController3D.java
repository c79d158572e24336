package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.view.RotationProvider;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.ModelController;
import de.torrino.dxf.view.standard.PickListener;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * The interface of a Controller that controls an image in a view.
 * In addition to the 2D {@link ModelController} you can here
 * - get the transformation (rotation matrix) of the controller
 * (as {@link Transformation3D}
 * - add a {@link ReducedViewListener3D}
 * - set the position of the coordinate system
 * - display the coordinate system
 * - use perspective transformation
 */
public interface ModelController3D extends RotationProvider, DrawingDefaults, ModelController {
    /**
     * The default value for the radius around the mouse when picking objects.
     */
    public static final double DEFAULT_PICK_RADIUS = 1.0;

    /**
     * Returns the {@link Transformation3D} (3D rotation matrix)
     * that this controller controls.
     *
     * @return The transformation of this controller.
     */
    public Transformation3D getTransformation();

    /**
     * Returns the {@link Transformation3D} (3D rotation matrix)
     * that can be used to print a model with this controller.
     *
     * @param clipRect The clipping rectangle of the image
     * @return The transformation.
     */
    public Transformation3D getPrintTransformation(Rectangle2D clipRect);

    /**
     * Adds an (interested) reducedView listener.
     *
     * @param rvl the reducedView listener to add
     */
    public void addReducedViewListener(ReducedViewListener3D rvl);

    /**
     * Removes an (interested) reducedView listener.
     *
     * @param rvl The listener that shall be removed.
     */
    public void removeReducedViewListener(ReducedViewListener3D rvl);

    /**
     * Sets the position of the coordinate system
     * if displayed.
     *
     * @param position the position of the coordinate system
     */
    public void setCoordinateSystemPosition(int position);

    /**
     * Reports the position of the coordinate system
     * if displayed.
     *
     * @return the position of the coordinate system
     */
    public int getCoordinateSystemPosition();

    /**
     * Sets whether or not the controller shall display the coordinate system.
     *
     * @param display Whether it shall be displayed or not.
     */
    public void displayCoordinateSystem(boolean display);

    /**
     * Returns true if and only if the controller currently may display
     * the coordinate system.
     *
     * @return true if and only if the controller currently may display
     *         the coordinate system.
     */
    public boolean displayingCoordinateSystem();

    /**
     * Sets the color in which the coordinate system shall be displayed.
     *
     * @param col the color
     */
    public void setCoordinateSystemColor(Color col);

    /**
     * Returns the color in which the coordinate system is displayed.
     *
     * @return the color
     */
    public Color getCoordinateSystemColor();

    /**
     * Sets whether the controller shall use perspective transformation, if supported
     * by the implementing class.
     *
     * @param perspective whether to use perspective.
     */
    public void setPerspective(boolean perspective);

    /**
     * Returns whether the controller uses perspective transformation, if applicable.
     *
     * @return the value
     */
    public boolean isPerspective();

    /**
     * Returns the {@link Transformation3D} (3D rotation matrix)
     * for the translation of the model within the view.
     *
     * @return The transformation of this controller.
     */
    public Transformation3D getTranslationTransformation();

    /**
     * Returns the scaling factor used in the transformations.
     *
     * @return the scaling factor
     */
    public double getScaling();

    /**
     * Returns the current view transformation.
     *
     * @return the viewTransformation
     */
    public Transformation3D getViewTransformation();

    /**
     * Add a listener for picked positions (after mouse click)
     *
     * @param listener the listener to add
     */
    void addPickListener(PickListener listener);

    /**
     * Remove a listener for picked positions (after mouse click)
     *
     * @param listener the listener to remove
     */
    void removePickListener(PickListener listener);

    /**
     * Pick a point at the given position
     *
     * @param screenPoint the position on screen
     */
    void pickAt(Point screenPoint);

    /**
     * Sets the wheel direction mode flag. The meaning of true and false is up to the
     * implementation.
     */
    void setWheelDirectionMode(boolean direction);

    /**
     * Returns the flag last set by setWheelDirectionMode.
     */
    boolean getWheelDirectionMode();
}
