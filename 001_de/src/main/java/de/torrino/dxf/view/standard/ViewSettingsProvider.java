package de.torrino.dxf.view.standard;

import unnamed.DrawingDefaults;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * This interface describes the view settings
 *
 */
public interface ViewSettingsProvider extends DrawingDefaults
{
	// STATIC ------------------------------------------------------------------------------------

	/**
	 * Property name for background color of the view.
	 * The new property value must be of type java.awt.Color
	 *
	 * @see #getBackgroundColor()
	 */
	public static final String PROPERTY_BACKGROUND_COLOR = "View_BackgroundColor";


	/**
	 * If the coordinates system should be displayed.<br/>
	 * The values are {@link Boolean}-values.
	 */
	public static final String PROPERTY_DISPLAYING_COORDINATES_SYSTEM = "View_DisplayingCoordinatesSystem";

	/**
	 * Position of the coordinates system base.<br/>
	 * The values are {@link Integer}-values of one of the different coordinate system base positions:<br/>
	 * <dl>
	 * <dt>{@link #TOP_LEFT}</dt>
	 * <dd>The origin is put to the upper left corner of the drawing canvas</dd>
	 * <dt>{@link #TOP_RIGHT}</dt>
	 * <dd>The origin is put to the upper right corner of the drawing canvas</dd>
	 * <dt>{@link #BOTTOM_LEFT}</dt>
	 * <dd>The origin is put to the lower left corner of the drawing canvas</dd>
	 * <dt>{@link #BOTTOM_RIGHT}</dt>
	 * <dd>The origin is put to the lower right corner of the drawing canvas</dd>
	 * </dl>
	 */
	public static final String PROPERTY_COORDINATES_SYSTEM_POSITION = "View_CoordinatesSystemPosition";


	/**
	 * Property name for maximal number of lines which if no refresh rate break occurs
	 * are wire drawn. This is a view dependent setting.<br/>
	 * The new property value must be of type Integer
	 *
	 * @see #getMaxStaticReducedLines()
	 */
	public static final String PROPERTY_MAX_STATIC_REDUCED_LINES = "View_MaxStaticReducedLines";

	/**
	 * Property name for maximal number of objects which if no refresh rate break occurs
	 * are scaled down for the draw for this step only. This is a view dependent setting.<br/>
	 * The new property value must be of type Integer
	 *
	 * @see #getMaxDynamicReducedObjects()
	 */
	public static final String PROPERTY_MAX_DYNAMIC_REDUCED_OBJECTS = "View_MaxDynamicReducedObjects";

	/**
	 * How the drawing of the model objects should be reduced to save drawing time.<br/>.
	 * The new property value must be of an Integer's values:
	 * <dl compact="true">
	 * <dt>{@link ViewConstants#NOT_AT_ALL}</dt>
	 * <dd>The objects are drawn without any reduction.<br/>
	 * The lines are drawn to scale to fit to the given line width</dd>
	 * <dt>{@link ViewConstants#TWO_PIXEL}</dt>
	 * <dd>The lines are drawn using the hardware optimized two pixel drawing</dd>
	 * <dt>{@link ViewConstants#FULLY_ANTIALIASED}</dt>
	 * <dd>Every single point of lines are drawn at his own to have a high quality antialiasing</dd>
	 * </dl>
	 *
	 * @see #getReducedDrawMode()
	 */
	public static final String PROPERTY_REDUCED_DRAW_MODE = "View_ReducedDrawMode";


	/**
	 * Whether the view should use "high quality anti-aliased" mode if possible.<BR/>
	 * The new property value must be of type Boolean<BR/>
	 *
	 * @see #isDrawHighQualityAntialiased()
	 */
	public static final String PROPERTY_DRAW_HIGH_QUALITY_ANITALIASED = "View_DrawHighQualityAntialiased";

	/**
	 * The minimal size for a projected object to be rendered is less than {@code skipDrawSize} the
	 * object is not drawn for high frame rate.<br/>
	 * The new property value must be of type Double.
	 *
	 * @see #getSkipDrawSize()
	 */
	public static final String PROPERTY_SKIP_DRAW_SIZE = "View_SkipDrawSize";


	/**
	 * The minimal font size to be displayed. If a text is smaller as the {@code skipTextHeight}
	 * the text is not drawn for high frame rate.<br/>
	 * The new property value must be of type Double (the font is smaller or equal to 0.0 the text
	 * is drawn)
	 *
	 * @see #getSkipTextHeight()
	 */
	public static final String PROPERTY_SKIP_TEXT_HEIGHT = "View_SkipTextHeight";


	/**
	 * Is the picking of an object enabled.<br/>
	 * The values are {@link Boolean}-values.
	 * @see #isPickingEnabled()
	 */
	public static final String PROPERTY_PICKING_ENABLED = "View_PickingEnabled";


	/**
	 * Are linestyles used. If only plain lines are used this property should be disabled.<br/>
	 * The values are {@link Boolean}-values.
	 * @see #isUsingLinestyles()
	 */
	public static final String PROPERTY_USING_LINESTYLES = "View_UsingLinestyles";

	/**
	 * Should the trigger of a mouse wheel move be inverted.<br/>
	 * The values are {@link Boolean}-values.
	 * @see #isInvertingMouseWheel()
	 */
	public static final String PROPERTY_INVERT_WHEEL = "View_InvertWheel";


	// ACCESS ------------------------------------------------------------------------------------

	/**
	 * @return the background color. May not be <link>null</link>
	 */
	public Color getBackgroundColor();


	/**
	 * @return the displayingCoordinatesSystems
	 */
	public boolean isDisplayingCoordinatesSystem();


	/**
	 * @return the coordinatesSystemPosition
	 */
	public int getCoordinatesSystemPosition();


	/**
	 * @return the reducedDrawMode
	 */
	public int getReducedDrawMode();


	/**
	 * @return the maxStaticReducedLines
	 */
	public int getMaxStaticReducedLines();


	/**
	 * @return the maxDynamicReducedObjects
	 */
	public int getMaxDynamicReducedObjects();


	/**
	 * @return the drawHighQualityAntialiased
	 */
	public boolean isDrawHighQualityAntialiased();


	/**
	 * @return the skipDrawSize
	 */
	public double getSkipDrawSize();


	/**
	 * @return the skipTextHeight
	 */
	public double getSkipTextHeight();


	/**
	 * @return the pickingEnabled
	 */
	public boolean isPickingEnabled();


	/**
	 * @return the usingLinestyles
	 */
	public boolean isUsingLinestyles();


	/**
	 * @return the invertingMouseWheel
	 */
	public boolean isInvertingMouseWheel();


	// SETTINGS  ---------------------------------------------------------------------------------

	/**
	 * Add a PropertyChangeListener for a property.
	 *
	 * @param listener The PropertyChangeListener to be added.
	 * @param viewDependend Specifies if the changes are applied to every view or to this view only
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener,
			final boolean viewDependend);


	/**
	 * Removes a PropertyChangeListener for a property.
	 *
	 * @param listener The PropertyChangeListener to be removed.
	 * @param viewDependend Specifies if the changes are applied to every view or to this view only
	 */
	public void removePropertyChangeListener(final PropertyChangeListener listener,
			final boolean viewDependend);


	/**
	 * Add a PropertyChangeListener for a specific property.
	 *
	 * @param propertyName One of the property names listed above.
	 * @param listener The PropertyChangeListener to be added.
	 * @param viewDependend Specifies if the changes are applied to every view or to this view only
	 */
	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener,
			final boolean viewDependend);


	/**
	 * Removes a PropertyChangeListener for a specific property.
	 *
	 * @param propertyName One of the property names listed above.
	 * @param listener The PropertyChangeListener to be removed.
	 * @param viewDependend Specifies if the changes are applied to every view or to this view only
	 */
	public void removePropertyChangeListener(final String propertyName,
			final PropertyChangeListener listener, final boolean viewDependend);

}
