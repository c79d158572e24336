/*
 * Holds the display settings of a drawing view and tells listeners about each change. Every setter
 * compares the new value with the stored one and, only when they differ, stores it and fires a
 * PropertyChangeEvent named "View_" plus the setting through the shared changeSupport; setters
 * with a fixed set of allowed values throw IllegalArgumentException before anything changes.
 * Listeners register per property name, either directly or wrapped in a WeakPropertyListener, and
 * removeListener undoes either kind. Some values, such as the pick tolerance and the fast preview
 * flag, have getters but no setter here.
 */
package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * View settings which inform listeners about changes.
 */
public final class ObservableViewSettings implements DisplaySettings {
  /**
   * Fires every event with this object as source; unlike the stored values it is package-visible.
   */
  final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Never null: the constructor and setBackgroundColor both replace null with black.
   */
  private Color backgroundColor;
  private boolean displayingCoordinatesSystem;
  /**
   * Only 5, 6, 9 or 10; setCoordinatesSystemPosition rejects anything else.
   */
  private int coordinatesSystemPosition;
  /**
   * Only NO_REDUCE, STATICALLY_REDUCED or DYNAMICALLY_REDUCED are ever stored.
   */
  private ReduceMode reducedDrawMode;
  private int maxStaticReducedLines;
  private int maxDynamicReducedObjects;
  private boolean drawHighQualityAntialiased;
  private double skipDrawSize;
  private double skipTextHeight;
  private boolean usingLinestyles;
  /**
   * Reported by isDirty; no setter changes it after construction.
   */
  private boolean fastPreview;
  /**
   * Reported by getTolerance and, like fastPreview, set only in the constructor.
   */
  private double pickTolerance;
  /**
   * Not assigned by the constructor, so it starts as false until setUsingPointShapes changes it.
   */
  private boolean usingPointShapes;
  private boolean pickingEnabled;
  private boolean invertWheel;
  /**
   * Never negative: setMaxAnimationTime clamps negative input to 0.
   */
  private long maxAnimationTime;
  /**
   * Reported by isAnimated.
   */
  private boolean smoothScroll;
  /**
   * Reported by isSelectable.
   */
  private boolean smoothZoom;

  /** Scrolling and zooming are animated unless switched off (the animation time above is 500 ms). */
  private static final boolean DEFAULT_SMOOTH_SCROLL = true;
  private static final boolean DEFAULT_SMOOTH_ZOOM = true;

  /**
   * Builds the settings with the standard values; a null background becomes black.
   */
  public ObservableViewSettings(Color backgroundColor) {
    this(backgroundColor,
        true,
        5,
        ReduceMode.DYNAMICALLY_REDUCED,
        20000,
        2000,
        true,
        0.0,
        2.0,
        true,
        false,
        4.0,
        false,
        false,
        500L,
        DEFAULT_SMOOTH_SCROLL,
        DEFAULT_SMOOTH_ZOOM);
  }

  private ObservableViewSettings(Color backgroundColor,
                                 boolean displayingCoordinatesSystem,
                                 int coordinatesSystemPosition,
                                 ReduceMode reducedDrawMode,
                                 int maxStaticReducedLines,
                                 int maxDynamicReducedObjects,
                                 boolean drawHighQualityAntialiased,
                                 double skipDrawSize,
                                 double skipTextHeight,
                                 boolean usingLinestyles,
                                 boolean fastPreview,
                                 double pickTolerance,
                                 boolean usingPointShapes,
                                 boolean pickingEnabled,
                                 long maxAnimationTime,
                                 boolean smoothScroll,
                                 boolean smoothZoom) {
    // default values
    if (backgroundColor == null) {
      backgroundColor = Color.black;
    }
    this.backgroundColor = backgroundColor;
    this.displayingCoordinatesSystem = true;
    this.coordinatesSystemPosition = 5;
    // A null mode makes this switch throw NullPointerException, and a constant other than the
    // three listed throws IllegalArgumentException, so no object is built with another mode.
    switch (reducedDrawMode) {
      case NO_REDUCE:
      case STATICALLY_REDUCED:
      case DYNAMICALLY_REDUCED:
        this.reducedDrawMode = reducedDrawMode;
        break;
      default:
        throw new IllegalArgumentException("Value " + reducedDrawMode + " is not valid for argument reducedDrawMode");
    }
    this.maxStaticReducedLines = 20000;
    this.maxDynamicReducedObjects = 2000;
    this.drawHighQualityAntialiased = true;
    this.skipDrawSize = 0.0;
    this.skipTextHeight = 2.0;
    this.usingLinestyles = true;
    this.fastPreview = false;
    this.pickTolerance = 4.0;
    this.pickingEnabled = false;
    this.invertWheel = false;
    this.maxAnimationTime = Math.max(500L, 0);
    this.smoothScroll = smoothScroll;
    this.smoothZoom = smoothZoom;
  }

  @Override
  public final Color getBackground() {
    return backgroundColor;
  }

  public final void setBackgroundColor(Color backgroundColor) {
    // default values
    if (backgroundColor == null) {
      backgroundColor = Color.black;
    }
    // Because null was replaced by black above, setting null while black is stored fires nothing.
    if (!backgroundColor.equals(this.backgroundColor)) {
      Color oldBackgroundColor = this.backgroundColor;
      this.backgroundColor = backgroundColor;
      // Fired only after the new colour is stored, so a listener reading getBackground sees the
      // new value.
      changeSupport.firePropertyChange("View_BackgroundColor", oldBackgroundColor, backgroundColor);
    }
  }

  @Override
  public final boolean isDisplayingCoordinatesSystem() {
    return displayingCoordinatesSystem;
  }

  public final void setDisplayingCoordinatesSystem(boolean displayingCoordinatesSystem) {
    if (displayingCoordinatesSystem != this.displayingCoordinatesSystem) {
      this.displayingCoordinatesSystem = displayingCoordinatesSystem;
      // A boolean that changed must have held the opposite value, so the negated new value serves
      // as the old value in the event.
      changeSupport.firePropertyChange("View_DisplayingCoordinatesSystem", !displayingCoordinatesSystem, displayingCoordinatesSystem);
    }
  }

  @Override
  public final int getCoordinatesSystemPosition() {
    return coordinatesSystemPosition;
  }

  public final void setCoordinatesSystemPosition(int coordinatesSystemPosition) {
    // Validation comes first: for example 7 throws without touching the stored value or firing,
    // while 5 with 5 already stored is accepted and does nothing.
    switch (coordinatesSystemPosition) {
      case 5:
      case 6:
      case 9:
      case 10:
        if (coordinatesSystemPosition != this.coordinatesSystemPosition) {
          int oldCoordinatesSystemPosition = this.coordinatesSystemPosition;
          this.coordinatesSystemPosition = coordinatesSystemPosition;
          changeSupport.firePropertyChange("View_CoordinatesSystemPosition", oldCoordinatesSystemPosition, coordinatesSystemPosition);
        }
        break;
      default:
        throw new IllegalArgumentException("Value " + coordinatesSystemPosition + " is not valid for argument coordinatesSystemPosition");
    }
  }

  @Override
  public final ReduceMode getReducedDrawMode() {
    return reducedDrawMode;
  }

  public final void setReducedDrawMode(ReduceMode reducedDrawMode) {
    // As in the constructor, null throws NullPointerException from the switch before any change.
    switch (reducedDrawMode) {
      case NO_REDUCE:
      case STATICALLY_REDUCED:
      case DYNAMICALLY_REDUCED:
        if (reducedDrawMode != this.reducedDrawMode) {
          ReduceMode oldReducedDrawMode = this.reducedDrawMode;
          this.reducedDrawMode = reducedDrawMode;
          changeSupport.firePropertyChange("View_ReducedDrawMode", oldReducedDrawMode, reducedDrawMode);
        }
        break;
      default:
        throw new IllegalArgumentException("Value " + reducedDrawMode + " is not valid for argument reducedDrawMode");
    }
  }

  @Override
  public final int getMaxStaticReducedLines() {
    return maxStaticReducedLines;
  }

  public final void setMaxStaticReducedLines(int maxStaticReducedLines) {
    // Any int is accepted, including zero or negative counts; only a change fires an event.
    if (maxStaticReducedLines != this.maxStaticReducedLines) {
      int oldMaxStaticReducedLines = this.maxStaticReducedLines;
      this.maxStaticReducedLines = maxStaticReducedLines;
      changeSupport.firePropertyChange("View_MaxStaticReducedLines", oldMaxStaticReducedLines, maxStaticReducedLines);
    }
  }

  @Override
  public final int getMaxDynamicReducedObjects() {
    return maxDynamicReducedObjects;
  }

  public final void setMaxDynamicReducedObjects(int maxDynamicReducedObjects) {
    if (maxDynamicReducedObjects != this.maxDynamicReducedObjects) {
      int oldMaxDynamicReducedObjects = this.maxDynamicReducedObjects;
      this.maxDynamicReducedObjects = maxDynamicReducedObjects;
      changeSupport.firePropertyChange("View_MaxDynamicReducedObjects", oldMaxDynamicReducedObjects, maxDynamicReducedObjects);
    }
  }

  @Override
  public final boolean isDrawHighQualityAntialiased() {
    return drawHighQualityAntialiased;
  }

  public final void setDrawHighQualityAntialiased(boolean drawHighQualityAntialiased) {
    if (drawHighQualityAntialiased != this.drawHighQualityAntialiased) {
      this.drawHighQualityAntialiased = drawHighQualityAntialiased;
      // The old value is again the negation of the new one, as in every boolean setter of this
      // class.
      changeSupport.firePropertyChange("View_DrawHighQualityAntialiased", !drawHighQualityAntialiased, drawHighQualityAntialiased);
    }
  }

  @Override
  public final double getSkipDrawSize() {
    return skipDrawSize;
  }

  public final void setSkipDrawSize(double skipDrawSize) {
    // Doubles are compared with !=, so 0.0 and -0.0 count as equal and such a call fires nothing.
    if (skipDrawSize != this.skipDrawSize) {
      double oldSkipDrawSize = this.skipDrawSize;
      this.skipDrawSize = skipDrawSize;
      changeSupport.firePropertyChange("View_SkipDrawSize", oldSkipDrawSize, skipDrawSize);
    }
  }

  @Override
  public final double getSkipTextHeight() {
    return skipTextHeight;
  }

  public final void setSkipTextHeight(double skipTextHeight) {
    // Same rule as setSkipDrawSize, with no range check.
    if (skipTextHeight != this.skipTextHeight) {
      double oldSkipTextHeight = this.skipTextHeight;
      this.skipTextHeight = skipTextHeight;
      changeSupport.firePropertyChange("View_SkipTextHeight", oldSkipTextHeight, skipTextHeight);
    }
  }

  @Override
  public final boolean isPickingEnabled() {
    return pickingEnabled;
  }

  public final void setPickingEnabled(boolean pickingEnabled) {
    if (pickingEnabled != this.pickingEnabled) {
      this.pickingEnabled = pickingEnabled;
      changeSupport.firePropertyChange("View_PickingEnabled", !pickingEnabled, pickingEnabled);
    }
  }

  @Override
  public final boolean isUsingLinestyles() {
    return usingLinestyles;
  }

  public final void setUsingLinestyles(boolean usingLinestyles) {
    if (usingLinestyles != this.usingLinestyles) {
      this.usingLinestyles = usingLinestyles;
      changeSupport.firePropertyChange("View_UsingLinestyles", !usingLinestyles, usingLinestyles);
    }
  }

  @Override
  public final boolean isDirty() {
    // Returns the fast preview flag fixed at construction, false with the standard values.
    return fastPreview;
  }

  @Override
  public final double getTolerance() {
    return pickTolerance;
  }

  @Override
  public final boolean isUsingPointShapes() {
    return usingPointShapes;
  }

  public final void setUsingPointShapes(boolean usingPointShapes) {
    if (usingPointShapes != this.usingPointShapes) {
      this.usingPointShapes = usingPointShapes;
      changeSupport.firePropertyChange("View_UsingPointShapes", !usingPointShapes, usingPointShapes);
    }
  }

  @Override
  public final boolean isInvertWheel() {
    return invertWheel;
  }

  public final void setInvertWheel(boolean invertWheel) {
    if (invertWheel != this.invertWheel) {
      this.invertWheel = invertWheel;
      changeSupport.firePropertyChange("View_InvertWheel", !invertWheel, invertWheel);
    }
  }

  @Override
  public final long getMaxAnimationTime() {
    return maxAnimationTime;
  }

  public final void setMaxAnimationTime(long maxAnimationTime) {
    // Clamping happens before the comparison: for example -100 is stored as 0, and nothing fires
    // if 0 is already stored.
    if (maxAnimationTime < 0) {
      maxAnimationTime = 0;
    }
    if (maxAnimationTime != this.maxAnimationTime) {
      long oldMaxAnimationTime = this.maxAnimationTime;
      this.maxAnimationTime = maxAnimationTime;
      changeSupport.firePropertyChange("View_MaxAnimationTime", oldMaxAnimationTime, maxAnimationTime);
    }
  }

  @Override
  public final boolean isAnimated() {
    return smoothScroll;
  }

  @Override
  public final boolean isSelectable() {
    return smoothZoom;
  }

  @Override
  public final void addListener(String propertyName, PropertyChangeListener listener, boolean weak) {
    // A weak listener is wrapped, so the caller must keep its own strong reference, or the listener
    // stops getting events once it is collected. Any other listener is held strongly.
    changeSupport.addPropertyChangeListener(propertyName, weak ? new WeakPropertyListener(changeSupport, listener) : listener);
  }

  @Override
  public final void removeListener(String propertyName, PropertyChangeListener listener, boolean weak) {
    // A strong listener is registered as itself.
    if (!weak) {
      changeSupport.removePropertyChangeListener(propertyName, listener);
      return;
    }
    // Only listeners registered under this property name are searched. The loop runs backwards and
    // does not stop at a match, so every weak wrapper of the listener is removed, for example both
    // when it was added weakly twice.
    PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners(propertyName);
    for (int i = listeners.length - 1; i >= 0; i--) {
      // Direct registrations are skipped here, so a listener added strongly stays registered when
      // removed with weak set to true.
      if (listeners[i] instanceof WeakPropertyListener) {
        WeakPropertyListener weakPl = (WeakPropertyListener) listeners[i];
        PropertyChangeListener candidate = weakPl.getListener();
        // also drops wrappers whose listener was already collected
        if (candidate == null || listener.equals(candidate)) {
          // Removes the wrapper itself, which is the object addListener registered.
          changeSupport.removePropertyChangeListener(propertyName, weakPl);
        }
      }
    }
  }
}
