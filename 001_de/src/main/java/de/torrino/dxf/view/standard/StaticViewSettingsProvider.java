package de.torrino.dxf.view.standard;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * This class is an interface to the view settings providing immutable values
 *
 */
public final class StaticViewSettingsProvider implements ViewSettingsProvider
{
	// STATIC ------------------------------------------------------------------------------------

	/** Instance with black background */
	public static final ViewSettingsProvider BLACK_INSTANCE = new StaticViewSettingsProvider(Color.black);

	/** Instance with white background */
	public static final ViewSettingsProvider WHITE_INSTANCE = new StaticViewSettingsProvider(Color.white);


	/** Default value for display coordinate system flag */
	public static final boolean DEFAULT_DISPLAYING_COORDINATES_SYSTEM = true;


	/**
	 * Position of the coordinate system base.
	 * This field identifies one of the corners of the drawing canvas.
	 */
	public static final int DEFAULT_COORDINATES_SYSTEM_POSITION = 5;


	/**
	 * Default value for the view to reduce the number of drawn pixels
	 */
	public static final int DEFAULT_REDUCED_DRAW_MODE = 2;


	/**
	 * Default value for the maximum number of lines which are drawn statically
	 * reduced by points or by down-scaling
	 */
	public static final int DEFAULT_MAX_STATIC_REDUCED_LINES = 20000;


	/**
	 * Default for the maximum number of objects drawn reduced by down-scaling
	 * if needed to keep a dynamic refresh rate.
	 */
	public static final int DEFAULT_MAX_DYNAMIC_REDUCED_OBJECTS = 2000;


	/**
	 * Default value for using an optimized drawing in view
	 */
	public static final boolean DEFAULT_DRAW_HIGH_QUALITY_ANITALIASED = true;


	/**
	 * Default value for the minimal size for draw operations.<br/>
	 * An element like rectangle, polygon, ellipse or a text is smaller on the
	 * screen as this value will be not drawn to save drawing-time.<br/>
	 * The default value is 0 to indicate that this optimization isn't used
	 */
	public static final double DEFAULT_SKIP_DRAW_SIZE = 0.0;

	/**
	 * Default value for skipping text by a view
	 */
	public static final double DEFAULT_SKIP_TEXT_HEIGHT = 2.0;


	/**
	 * Default value for using linestyles in a view
	 */
	public static final boolean DEFAULT_USING_LINESTYLES = true;


	/** Default value for the picking flag */
	public static final boolean DEFAULT_PICKING_ENABLED = false;

	/**
	 * If the trigger will be inverted for mouse wheel followed "moves"
	 */
	public static final boolean DEFAULT_WHEEL_INVERSION = false;


	// MEMBERS -----------------------------------------------------------------------------------

	/**
	 * Background color
	 */
	private final Color				backgroundColor;

	/**
	 * All settings are final and set once in the constructor. That is why the listener methods
	 * below can ignore their arguments: no property of this object ever changes.
	 */
	private final boolean			displayingCoordinatesSystem;
	private final int				coordinatesSystemPosition;
	private final int				reducedDrawMode;
	private final int				maxStaticReducedLines;
	private final int				maxDynamicReducedObjects;
	private final boolean			drawHighQualityAntialiased;
	private final double			skipDrawSize;
	private final double			skipTextHeight;
	private final boolean			usingLinestyles;
	private final boolean			pickingEnabled;
	private final boolean			invertingMouseWheel;


	// CONSTRUCTIONS -----------------------------------------------------------------------------

	/**
	 * Create a view settings provider with the default values but the parameter background color
	 *
	 * @param backgroundColor background color
	 */
	public StaticViewSettingsProvider(final Color backgroundColor)
	{
		// Both shared instances are built through this constructor in static initialisation. Its
		// defaults must stay inside the accepted sets checked below, or loading the class would
		// fail.
		this(	backgroundColor,
				DEFAULT_DISPLAYING_COORDINATES_SYSTEM,
				DEFAULT_COORDINATES_SYSTEM_POSITION,
				DEFAULT_REDUCED_DRAW_MODE,
				DEFAULT_MAX_STATIC_REDUCED_LINES,
				DEFAULT_MAX_DYNAMIC_REDUCED_OBJECTS,
				DEFAULT_DRAW_HIGH_QUALITY_ANITALIASED,
				DEFAULT_SKIP_DRAW_SIZE,
				DEFAULT_SKIP_TEXT_HEIGHT,
				DEFAULT_USING_LINESTYLES,
				DEFAULT_PICKING_ENABLED,
				DEFAULT_WHEEL_INVERSION);
	}

	/**
	 * Create a view settings provider with the given values
	 *
	 * @param backgroundColor background color
	 * @param displayingCoordinatesSystem Whether the coordinates system should be displayed
	 * @param coordinatesSystemPosition The position of the coordinates system base
	 * @param reducedDrawMode How the drawing of the model objects should be reduced to save drawing time
	 * @param maxStaticReducedLines Upper limit of lines to be displayed using 2pixel drawing
	 * @param maxDynamicReducedObjects Upper limit of objects for a dynamic refresh rate
	 * @param drawHighQualityAntialiased Whether the view should use "high quality anti-aliased" mode
	 * if possible
	 * @param skipDrawSize The minimal size for a projected object to be rendered
	 * @param skipTextHeight The minimal font size to be displayed
	 * @param usingLinestyles Are linestyles used
	 * @param pickingEnabled Is the picking of an object enabled
	 * @param invertingMouseWheel Should the trigger of a mouse wheel move be inverted
	 */
	public StaticViewSettingsProvider (final Color backgroundColor,
			final boolean displayingCoordinatesSystem,
			final int coordinatesSystemPosition,
			final int reducedDrawMode,
			final int maxStaticReducedLines,
			final int maxDynamicReducedObjects,
			final boolean drawHighQualityAntialiased,
			final double skipDrawSize,
			final double skipTextHeight,
			final boolean usingLinestyles,
			final boolean pickingEnabled,
			final boolean invertingMouseWheel)
	{
		// A null color falls back to black, so getBackgroundColor never returns null, as its
		// contract asks.
		this.backgroundColor = backgroundColor == null? Color.black: backgroundColor;
		this.displayingCoordinatesSystem = displayingCoordinatesSystem;

		// check position parameter (one of the four canvas corners)
		switch (coordinatesSystemPosition)
		{
			// Only these four values are accepted; any other value throws before the remaining
			// fields are set, so no half-built instance escapes. The default 5 is among them.
			case 5:
			case 6:
			case 9:
			case 10:
				this.coordinatesSystemPosition = coordinatesSystemPosition;
				break;
			default:
				throw new IllegalArgumentException("Value " + coordinatesSystemPosition + " is not valid for argument coordinatesSystemPosition");
		}

		// check reduced draw mode
		switch (reducedDrawMode)
		{
			// Only 0, 1 and 2 are accepted; anything else throws. The default 2 passes this check.
			case 0:
			case 1:
			case 2:
				this.reducedDrawMode = reducedDrawMode;
				break;
			default:
				throw new IllegalArgumentException("Value " + reducedDrawMode + " is not valid for argument reducedDrawMode");
		}
		
		// Negative limits are clamped to 0, so -5 becomes 0; zero and positive values pass
		// unchanged.
		this.maxStaticReducedLines = maxStaticReducedLines < 0? 0: maxStaticReducedLines;
		this.maxDynamicReducedObjects = maxDynamicReducedObjects < 0? 0: maxDynamicReducedObjects;
		this.drawHighQualityAntialiased = drawHighQualityAntialiased;
		// Negative sizes are clamped to 0.0, and 0.0 is the default that turns this optimisation
		// off. NaN is not below 0.0, so it passes through unchanged.
		this.skipDrawSize = skipDrawSize < 0.0? 0.0: skipDrawSize;
		// The same clamping applies here: -1.5 becomes 0.0, while the default 2.0 is kept.
		this.skipTextHeight = skipTextHeight < 0.0? 0.0: skipTextHeight;
		this.usingLinestyles = usingLinestyles;
		this.pickingEnabled = pickingEnabled;
		this.invertingMouseWheel = invertingMouseWheel;
	}


	// ACCESS ------------------------------------------------------------------------------------

	/**
	 * @return the background color. May not be <link>null</link>
	 */
	@Override
	public final Color getBackgroundColor()
	{
		// This is never null, because the constructor replaces null with black.
		return backgroundColor;
	}


	/**
	 * @return the displayingCoordinatesSystems
	 */
	@Override
	public final boolean isDisplayingCoordinatesSystem()
	{
		return displayingCoordinatesSystem;
	}


	/**
	 * @return the coordinatesSystemPosition
	 */
	@Override
	public final int getCoordinatesSystemPosition()
	{
		// This is always one of 5, 6, 9 or 10, because the constructor rejects every other value.
		return coordinatesSystemPosition;
	}


	/**
	 * @return the reducedDrawMode
	 */
	@Override
	public final int getReducedDrawMode()
	{
		// This is always 0, 1 or 2, because the constructor rejects every other value.
		return reducedDrawMode;
	}


	/**
	 * @return the maxStaticReducedLines
	 */
	@Override
	public final int getMaxStaticReducedLines()
	{
		// This is never negative, because the constructor clamps negative input to 0.
		return maxStaticReducedLines;
	}


	/**
	 * @return the maxDynamicReducedObjects
	 */
	@Override
	public final int getMaxDynamicReducedObjects()
	{
		// This is never negative, because the constructor clamps negative input to 0.
		return maxDynamicReducedObjects;
	}


	/**
	 * @return the drawHighQualityAntialiased
	 */
	@Override
	public final boolean isDrawHighQualityAntialiased()
	{
		return drawHighQualityAntialiased;
	}


	/**
	 * @return the skipDrawSize
	 */
	@Override
	public final double getSkipDrawSize()
	{
		// This is never negative; 0.0 means no object is skipped for its size.
		return skipDrawSize;
	}


	/**
	 * @return the skipTextHeight
	 */
	@Override
	public final double getSkipTextHeight()
	{
		// This is never negative, because the constructor clamps negative input to 0.0.
		return skipTextHeight;
	}


	/**
	 * @return the pickingEnabled
	 */
	@Override
	public final boolean isPickingEnabled()
	{
		return pickingEnabled;
	}


	/**
	 * @return the usingLinestyles
	 */
	@Override
	public final boolean isUsingLinestyles()
	{
		return usingLinestyles;
	}


	/**
	 * @return the invertingMouseWheel
	 */
	@Override
	public final boolean isInvertingMouseWheel()
	{
		return invertingMouseWheel;
	}



	// SETTINGS  ---------------------------------------------------------------------------------

	/**
	 * Dummy method. Does nothing.
	 *
	 * @param listener Ignored parameter
	 * @param viewDependend Ignored parameter
	 */
	@Override
	public final void addPropertyChangeListener(final PropertyChangeListener listener,
			final boolean viewDependend)
	{
		// nothing to do for static settings
	}


	/**
	 * Dummy method. Does nothing.
	 *
	 * @param listener Ignored parameter
	 * @param viewDependend Ignored parameter
	 */
	@Override
	public final void removePropertyChangeListener(final PropertyChangeListener listener,
			final boolean viewDependend)
	{
		// nothing to do for static settings
	}


	/**
	 * Dummy method. Does nothing.
	 *
	 * @param propertyName Ignored parameter
	 * @param listener Ignored parameter
	 * @param viewDependend Ignored parameter
	 */
	@Override
	public final void addPropertyChangeListener(final String propertyName,
			final PropertyChangeListener listener, final boolean viewDependend)
	{
		// nothing to do for static settings
	}


	/**
	 * Dummy method. Does nothing.
	 *
	 * @param propertyName Ignored parameter
	 * @param listener Ignored parameter
	 * @param viewDependend Ignored parameter
	 */
	@Override
	public final void removePropertyChangeListener(final String propertyName,
			final PropertyChangeListener listener, final boolean viewDependend)
	{
		// nothing to do for static settings
	}


}
