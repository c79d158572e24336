package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Settings for a drawing view.
 */
public interface DisplaySettings extends DrawingDefaults {
    /**
     * Default {@link ReduceMode}.
     */
    ReduceMode defaultReduction=ReduceMode.DYNAMICALLY_REDUCED;
    /**
     * Default for creating views, taken from {@link DefaultViewOptions}.
     */
    boolean createViewsByDefault=DefaultViewOptions.createViewsByDefault;
    /**
     * Default for creating vports, taken from {@link DefaultViewOptions}.
     */
    boolean createVportsByDefault=DefaultViewOptions.createVportsByDefault;

    /**
     * Gets the view background {@link Color}.
     *
     * @return the color to be used as background
     */
    Color getBackground();

    /**
     * Returns whether the coordinates system shall be displayed.
     *
     * @return {@code true} if the coordinates system shall be displayed
     */
    boolean isDisplayingCoordinatesSystem();

    /**
     * Gets the position of the coordinates system.
     *
     * @return the coordinates system position
     */
    int getCoordinatesSystemPosition();

    /**
     * Gets the {@link ReduceMode} of the view.
     *
     * @return the reduce mode
     */
    ReduceMode getReducedDrawMode();

    /**
     * Gets the maximum number of lines drawn when the drawing is statically reduced.
     *
     * @return the maximum number of statically reduced lines
     */
    int getMaxStaticReducedLines();

    /**
     * Gets the maximum number of objects drawn when the drawing is dynamically reduced.
     *
     * @return the maximum number of dynamically reduced objects
     */
    int getMaxDynamicReducedObjects();

    /**
     * Returns whether the drawing shall be antialiased in high quality.
     *
     * @return {@code true} if drawn high quality antialiased
     */
    boolean isDrawHighQualityAntialiased();

    /**
     * Returns the size below which a drawn object is skipped.
     *
     * @return the skip draw size
     */
    double getSkipDrawSize();

    /**
     * Returns the text height below which a text is skipped.
     *
     * @return the skip text height
     */
    double getSkipTextHeight();

    /**
     * Returns whether the picking of an object is enabled.
     *
     * @return {@code true} if picking is enabled
     */
    boolean isPickingEnabled();

    /**
     * Returns whether linestyles are used.
     *
     * @return {@code true} if linestyles shall be used
     */
    boolean isUsingLinestyles();

    /**
     * Returns whether the display is marked as outdated.
     *
     * @return {@code true} if outdated
     */
    boolean isDirty();

    /**
     * Gets the tolerance.
     *
     * @return the tolerance
     */
    double getTolerance();

    /**
     * Returns whether point shapes are used.
     *
     * @return {@code true} if point shapes shall be used
     */
    boolean isUsingPointShapes();

    /**
     * Gets whether the mouse wheel direction is inverted.
     *
     * @return {@code true} if the mouse wheel shall be inverted
     */
    boolean isInvertWheel();

    /**
     * Returns the maximum time an animated view change may take.
     *
     * @return the maximum animation time
     */
    long getMaxAnimationTime();

    /**
     * Gets whether animation shall be applied when updating the display.
     *
     * @return {@code true} if view changes be animated
     */
    boolean isAnimated();

    /**
     * Gets whether the display can be selected.
     *
     * @return {@code true} if the display can be selected
     */
    boolean isSelectable();

    /**
     * Adds a configurable listener.
     *
     * @param name the name of the property to be changed
     * @param l the new listener
     * @param sub registration mode flag
     */
    void addListener(String name, PropertyChangeListener l, boolean sub);

    /**
     * Removes a configurable listener.
     *
     * @param name the name of the property to be changed
     * @param l the obsolete listener
     * @param sub registration mode flag
     */
    void removeListener(String name, PropertyChangeListener l, boolean sub);
}
