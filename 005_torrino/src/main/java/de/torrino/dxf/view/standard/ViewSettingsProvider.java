package de.torrino.dxf.view.standard;

import unnamed.DrawingDefaults;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Delivers settings for views.
 */
public interface ViewSettingsProvider extends DrawingDefaults
{
  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getBackgroundColor()}. */
  public static final String PROPERTY_BACKGROUND_COLOR = "View_BackgroundColor";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #isDisplayingCoordinatesSystem()}. */
  public static final String PROPERTY_DISPLAYING_COORDINATES_SYSTEM = "View_DisplayingCoordinatesSystem";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getCoordinatesSystemPosition()}. */
  public static final String PROPERTY_COORDINATES_SYSTEM_POSITION = "View_CoordinatesSystemPosition";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getMaxStaticReducedLines()}. */
  public static final String PROPERTY_MAX_STATIC_REDUCED_LINES = "View_MaxStaticReducedLines";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getMaxDynamicReducedObjects()}. */
  public static final String PROPERTY_MAX_DYNAMIC_REDUCED_OBJECTS = "View_MaxDynamicReducedObjects";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getReducedDrawMode()}. */
  public static final String PROPERTY_REDUCED_DRAW_MODE = "View_ReducedDrawMode";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #isDrawHighQualityAntialiased()}. */
  public static final String PROPERTY_DRAW_HIGH_QUALITY_ANITALIASED = "View_DrawHighQualityAntialiased";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getSkipDrawSize()}. */
  public static final String PROPERTY_SKIP_DRAW_SIZE = "View_SkipDrawSize";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getSkipTextHeight()}. */
  public static final String PROPERTY_SKIP_TEXT_HEIGHT = "View_SkipTextHeight";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #isPickingEnabled()}. */
  public static final String PROPERTY_PICKING_ENABLED = "View_PickingEnabled";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #isUsingLinestyles()}. */
  public static final String PROPERTY_USING_LINESTYLES = "View_UsingLinestyles";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #isInvertingMouseWheel()}. */
  public static final String PROPERTY_INVERT_WHEEL = "View_InvertWheel";

  /** <code>java.beans.PropertyChangeEvent</code> property name for {@link #getMaxAnimationDuration()}. */
  public static final String PROPERTY_MAX_ANIMATION_DURATION = "View_MaxAnimationTime";

  /** The preference default for {@link #PROPERTY_DISPLAYING_COORDINATES_SYSTEM}. */
  public static final boolean DEFAULT_DISPLAYING_COORDINATES_SYSTEM = true;
  /** The preference default for {@link #PROPERTY_COORDINATES_SYSTEM_POSITION}. */
  public static final int DEFAULT_COORDINATES_SYSTEM_POSITION = 5;
  /** The preference default for {@link #PROPERTY_REDUCED_DRAW_MODE}. */
  public static final int DEFAULT_REDUCED_DRAW_MODE = 2;
  /** The preference default for {@link #PROPERTY_MAX_STATIC_REDUCED_LINES}. */
  public static final int DEFAULT_MAX_STATIC_REDUCED_LINES = 20000;
  /** The preference default for {@link #PROPERTY_MAX_DYNAMIC_REDUCED_OBJECTS}. */
  public static final int DEFAULT_MAX_DYNAMIC_REDUCED_OBJECTS = 2000;
  /** The preference default for {@link #PROPERTY_DRAW_HIGH_QUALITY_ANITALIASED}. */
  public static final boolean DEFAULT_DRAW_HIGH_QUALITY_ANITALIASED = true;
  /** The preference default for {@link #PROPERTY_SKIP_DRAW_SIZE}. */
  public static final double DEFAULT_SKIP_DRAW_SIZE = 0.0;
  /** The preference default for {@link #PROPERTY_SKIP_TEXT_HEIGHT}. */
  public static final double DEFAULT_SKIP_TEXT_HEIGHT = 2.0;
  /** The preference default for {@link #PROPERTY_USING_LINESTYLES}. */
  public static final boolean DEFAULT_USING_LINESTYLES = true;
  /** The preference default for {@link #PROPERTY_PICKING_ENABLED}. */
  public static final boolean DEFAULT_PICKING_ENABLED = false;
  /** The preference default for {@link #PROPERTY_INVERT_WHEEL}. */
  public static final boolean DEFAULT_WHEEL_INVERSION = false;
  /** The preference default for {@link #PROPERTY_MAX_ANIMATION_DURATION}. */
  public static final long DEFAULT_MAX_ANIMATION_DURATION = 500L; // 500 milliseconds

  /**
   * Return the background color.
   * @return the background color
   */
  public Color getBackgroundColor();

  /**
   * Return the flag, if the coordinate system shall be drawn.
   * @return the flag, if the coordinate system shall be drawn
   */
  public boolean isDisplayingCoordinatesSystem();

  /**
   * Return the position where the coordinate system is drawn.
   * @return the coordinate system's position
   */
  public int getCoordinatesSystemPosition();

  /**
   * Return the mode, in which the reducing of large models shall be done.
   * @return the draw mode to be used
   */
  public int getReducedDrawMode();

  /**
   * Return the maximum number of lines to be drawn. If more lines are used, only the model's bounding rectangle is drawn.
   * @return the maximum number of lines to be drawn
   */
  public int getMaxStaticReducedLines();

  /**
   * Return the maximum number of objects (lines, circles etc.) to be drawn when the bounding rectangle
   * is moved by the user. If more objects are used, the model's bounding rectangle is moved to screen corner.
   * @return the maximum number of objects, that are moved when the user changes the view position
   */
  public int getMaxDynamicReducedObjects();

  /**
   * Shall the view be drawn in high-quality antialiased mode.
   * @return <code>true</code> to draw in high-quality antialiased mode
   */
  public boolean isDrawHighQualityAntialiased();

  /**
   * A drawing option that controls which elements of a drawing is drawn.
   * Figures smaller than n pixels are not drawn. Set to 0.0 to draw
   * all elements. Set to greater values to gain speed.
   * <p> It is useful if the user has zoomed to small figures.
   *
   * @return the amount of pixels in the current zoom factor a figure must
   * at least have to be drawn.
   */
  public double getSkipDrawSize();

  /**
   * A drawing option that controls if text should be drawn for details.
   * Text smaller than n pixels is not drawn. Set to 0.0 to draw
   * all elements. Set to greater values to gain speed.
   * <p> It is useful if the user has zoomed to small figures.
   *
   * @return the amount of pixels in the current zoom factor a text must
   * at least have to be drawn.
   */
  public double getSkipTextHeight();

  /**
   * A view option that controls if picking of details is activated in order to show
   * picked details in the status line.
   *
   * @return <code>true</code> if picking mode is enabled, else <code>false</code>.
   */
  public boolean isPickingEnabled();

  /**
   * A view option that controls if linestyles should be used.
   * @return <code>true</code> if linestyles are requested, else <code>false</code>.
   */
  public boolean isUsingLinestyles();

  /**
   * A view option that controls if the mouse wheel scrolling shall be inverted.
   *
   * @return <code>true</code> if the mouse wheel scrolling is to be inverted, else <code>false</code>.
   */
  public boolean isInvertingMouseWheel();

  /**
   * Return the maximum duration for an animation in milliseconds.
   *
   * @return the maximum duration for an animation in milliseconds
   */
  public long getMaxAnimationDuration();

  /**
   * Add a {@link PropertyChangeListener}.
   *
   * @param l the listener to be added
   * @param useWeakReference if <code>true</code> a weak reference to the listener is registered
   */
  public void addPropertyChangeListener(PropertyChangeListener l, boolean useWeakReference);

  /**
   * Remove a {@link PropertyChangeListener}.
   *
   * @param l the listener to be removed
   * @param useWeakReference weak reference flag
   */
  public void removePropertyChangeListener(PropertyChangeListener l, boolean useWeakReference);

  /**
   * Add a {@link PropertyChangeListener}.
   *
   * @param propertyName  the name of the property to listen on
   * @param l the listener to be added &ndash; not <code>null</code>
   * @param useWeakReference if <code>true</code> a weak reference to the listener is registered
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener l, boolean useWeakReference);

  /**
   * Remove a {@link PropertyChangeListener}.
   *
   * @param propertyName  the name of the property to listen on
   * @param l the listener to be removed
   * @param useWeakReference weak reference flag
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener l, boolean useWeakReference);

}
