package de.torrino.dxf.view.standard;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Delivers static settings for views.
 */
public final class StaticViewSettingsProvider implements ViewSettingsProvider
{
  /** Standard instance with black background color */
  public static final ViewSettingsProvider BLACK_INSTANCE = new StaticViewSettingsProvider(Color.black);
  /** Standard instance with white background color */
  public static final ViewSettingsProvider WHITE_INSTANCE = new StaticViewSettingsProvider(Color.white);
  
  /**
   * All settings are final, so an instance never changes after construction.
   */
  private final Color backgroundColor;
  private final boolean displayingCoordinatesSystem;
  private final int coordinatesSystemPosition;
  private final int reducedDrawMode;
  private final int maxStaticallyReducedLines;
  private final int maxDynamicallyReducedObjects;
  private final boolean drawHighQualityAntialiased;
  private final double skipDrawSize;
  private final double skipTextHeight;
  private final boolean usingLinestyles;
  private final boolean pickingEnabled;
  private final boolean invertedWheel;
  private final long maxAnimationDuration;

  /**
   * Create a new instance with the given <code>backgroundColor</code> color and
   * standard settings.
   *
   * @param backgroundColor the background color to be used
   */
  public StaticViewSettingsProvider(Color backgroundColor)
  {
    // The interface defaults go through the full constructor, so they pass the same checks as
    // explicit values.
    this(backgroundColor,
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
      DEFAULT_WHEEL_INVERSION,
      DEFAULT_MAX_ANIMATION_DURATION
    );
  }

  /**
   * Create a new instance by copying the settings of <code>from</code>.
   *
   * @param from an instance fetched from &ndash; not <code>null</code>
   */
  public StaticViewSettingsProvider(ViewSettingsProvider from)
  {
    // This takes a one-time snapshot: later changes in from are not seen. The values are checked
    // again, so a source with a position outside 5, 6, 9, 10 or a mode outside 0 to 2 throws
    // IllegalArgumentException.
    this(from.getBackgroundColor(),
      from.isDisplayingCoordinatesSystem(),
      from.getCoordinatesSystemPosition(),
      from.getReducedDrawMode(),
      from.getMaxStaticReducedLines(),
      from.getMaxDynamicReducedObjects(),
      from.isDrawHighQualityAntialiased(),
      from.getSkipDrawSize(),
      from.getSkipTextHeight(),
      from.isUsingLinestyles(),
      from.isPickingEnabled(),
      from.isInvertingMouseWheel(),
      from.getMaxAnimationDuration()
    );
  }

  /**
   * Create a new instance with the given settings.
   *
   * @param backgroundColor the background color to be used (<code>null</code> means black)
   * @param displayingCoordinatesSystem <code>true</code> to display the coordinate system on the view
   * @param coordinatesSystemPosition the coordinate system's position &ndash; one of 5, 6, 9 or 10
   * @param reducedDrawMode the reduced draw mode &ndash; one of 0, 1 or 2
   * @param maxStaticallyReducedLines the number of lines after which the automatic draw mode switches to reduced drawing (negative values are treated as 0)
   * @param maxDynamicallyReducedObjects the number of objects after which the automatic draw mode switches to reduced drawing (negative values are treated as 0)
   * @param drawHighQualityAntialiased draw in high-quality antialiased
   * @param skipDrawSize no drawing of figures smaller than n pixels when zooming (<code>[0, +inf)</code>)
   * @param skipTextHeight no drawing of text smaller than n pixels when zooming (<code>[0, +inf)</code>)
   * @param usingLinestyles determines if linestyles are used
   * @param pickingEnabled enable picking
   * @param invertedWheel inverting the direction of the mouse wheel
   * @param maxAnimationDuration the maximum duration for an animation in milliseconds
   */
  public StaticViewSettingsProvider(Color backgroundColor,
    boolean displayingCoordinatesSystem,
    int coordinatesSystemPosition,
    int reducedDrawMode,
    int maxStaticallyReducedLines,
    int maxDynamicallyReducedObjects,
    boolean drawHighQualityAntialiased,
    double skipDrawSize,
    double skipTextHeight,
    boolean usingLinestyles,
    boolean pickingEnabled,
    boolean invertedWheel,
    long maxAnimationDuration)
  {
    // A null color falls back to black, so getBackgroundColor never returns null.
    this.backgroundColor = (backgroundColor == null) ? Color.black : backgroundColor;
    this.displayingCoordinatesSystem = displayingCoordinatesSystem;
    // Only these four values are accepted. Any other value fails fast instead of being stored.
    switch (coordinatesSystemPosition)
    {
      case 5:
      case 6:
      case 9:
      case 10:
        this.coordinatesSystemPosition = coordinatesSystemPosition;
        break;

      default:
        throw new IllegalArgumentException("Value " + coordinatesSystemPosition + " is not valid for argument coordinatesSystemPosition");
    }

    // Only 0, 1 and 2 are accepted. Anything else throws IllegalArgumentException.
    switch (reducedDrawMode)
    {
      case 0:
      case 1:
      case 2:
        this.reducedDrawMode = reducedDrawMode;
        break;

      default:
        throw new IllegalArgumentException("Value " + reducedDrawMode + " is not valid for argument reducedDrawMode");
    }

    // Negative limits are clamped, for example -5 becomes 0. Values of 0 or more are kept as
    // given.
    this.maxStaticallyReducedLines = (maxStaticallyReducedLines < 0) ? 0 : maxStaticallyReducedLines;
    this.maxDynamicallyReducedObjects = (maxDynamicallyReducedObjects < 0) ? 0 : maxDynamicallyReducedObjects;
    
    this.drawHighQualityAntialiased = drawHighQualityAntialiased;
    // Negative sizes become 0.0. NaN is kept, because NaN < 0.0 is false.
    this.skipDrawSize = skipDrawSize < 0.0 ? 0.0 : skipDrawSize;
    this.skipTextHeight = skipTextHeight < 0.0 ? 0.0 : skipTextHeight;
    this.usingLinestyles = usingLinestyles;
    
    this.pickingEnabled = pickingEnabled;
    this.invertedWheel = invertedWheel;
    
    // A negative duration is stored as 0 milliseconds.
    this.maxAnimationDuration = maxAnimationDuration < 0 ? 0 : maxAnimationDuration;
  }

  public Color getBackgroundColor()
  {
    return backgroundColor;
  }

  public boolean isDisplayingCoordinatesSystem()
  {
    return displayingCoordinatesSystem;
  }

  public int getCoordinatesSystemPosition()
  {
    return coordinatesSystemPosition;
  }

  public int getReducedDrawMode()
  {
    return reducedDrawMode;
  }

  public int getMaxStaticReducedLines()
  {
    return maxStaticallyReducedLines;
  }

  public int getMaxDynamicReducedObjects()
  {
    return maxDynamicallyReducedObjects;
  }

  public boolean isDrawHighQualityAntialiased()
  {
    return drawHighQualityAntialiased;
  }

  public double getSkipDrawSize()
  {
    return skipDrawSize;
  }

  public double getSkipTextHeight()
  {
    return skipTextHeight;
  }

  public boolean isPickingEnabled()
  {
    return pickingEnabled;
  }

  public boolean isUsingLinestyles()
  {
    return usingLinestyles;
  }

  public boolean isInvertingMouseWheel()
  {
    return invertedWheel;
  }

  public long getMaxAnimationDuration()
  {
    return maxAnimationDuration;
  }

  /**
   * Settings never change, so no events are ever fired. The listener methods therefore keep
   * nothing and do nothing.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener, boolean weakReference)
  {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener, boolean weakReference)
  {
  }

  public void addPropertyChangeListener(String property, PropertyChangeListener listener, boolean weakReference)
  {
  }

  public void removePropertyChangeListener(String property, PropertyChangeListener listener, boolean weakReference)
  {
  }

}
