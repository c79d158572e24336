package de.torrino.dxf.view.standard;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

/**
 * This implementation of a {@link ViewSettingsProvider} supports
 * the notification of property changes; so it can be used
 * as a source for dynamic settings
 */
public class DynamicViewSettingsProvider implements ViewSettingsProvider {
	/**
	 * Manager for property changes
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * @see #getBackgroundColor
	 */
	private Color backgroundColor;
	/**
	 * @see #isDisplayingCoordinatesSystem
	 */
	private boolean displayingCoordinatesSystem;
	/**
	 * @see #getCoordinatesSystemPosition
	 */
	private int coordinatesSystemPosition;
	/**
	 * @see #getReducedDrawMode
	 */
	private int reducedDrawMode;
	/**
	 * @see #getMaxStaticReducedLines
	 */
	private int maxStaticallyReducedLines;
	/**
	 * @see #getMaxDynamicReducedObjects
	 */
	private int maxDynamicallyReducedObjects;
	/**
	 * @see #isDrawHighQualityAntialiased
	 */
	private boolean drawHighQualityAntialiased;
	/**
	 * @see #getSkipDrawSize
	 */
	private double skipDrawSize;
	/**
	 * @see #getSkipTextHeight
	 */
	private double skipTextHeight;
	/**
	 * @see #isUsingLinestyles
	 */
	private boolean usingLinestyles;
	/**
	 * @see #isPickingEnabled
	 */
	private boolean pickingEnabled;
	/**
	 * @see #isInvertingMouseWheel
	 */
	private boolean invertedWheel;
	/**
	 * @see #getMaxAnimationDuration
	 */
	private long maxAnimationDuration;


	/**
	 * Private helper class to handle outdated listeners
	 */
	private class WeakPropertyChangeListenerProxy implements PropertyChangeListener {
		/**
		 * The only reference to the proxied listener
		 */
		private final WeakReference wrapped;


		/**
		 * Constructor taking the listener to be wrapped
		 *
		 * @param listener the listener to be wrapped
		 */
		WeakPropertyChangeListenerProxy(PropertyChangeListener listener) {
			super();
			// Only a weak reference is kept, so registering through this proxy does not keep the
			// listener reachable. The provider holds the proxy strongly, and the proxy holds the
			// listener weakly.
			wrapped = new WeakReference(listener);
		}

		/**
		 * Checks if the wrapped listener still exists; if so, it is
		 * notified on a property change. Otherwise the listener is
		 * removed from this settings provider.
		 *
		 * @param evt the source of the event.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			// The reference may turn null at any time once the listener has been collected. It is
			// read once so that the null check and the call see the same object.
			PropertyChangeListener listener = (PropertyChangeListener)wrapped.get();
			if (listener != null) {
				listener.propertyChange(evt);
			} else {
				// The listener has been collected, so the event is dropped and this proxy
				// unregisters itself from the general listener list and from the list of the
				// event's property. Until then a dead proxy stays registered.
				propertyChangeSupport.removePropertyChangeListener(this);
				propertyChangeSupport.removePropertyChangeListener(evt.getPropertyName(), this);
			}
		}

		/**
		 * Getter for the original listener
		 *
		 * @return the wrapped listener
		 */
		PropertyChangeListener getWrapped() {
			// Returns null once the wrapped listener has been garbage collected.
			return (PropertyChangeListener)wrapped.get();
		}


	}

	/**
	 * Constructor taking only the background color as parameter.
	 * All other settings are taken from some reasonable defaults.
	 *
	 * @param backgroundColor the back ground color
	 */
	public DynamicViewSettingsProvider(Color backgroundColor) {
		// Defaults: coordinates system shown at position 5, reduced draw mode 2, at most 20000
		// static lines and 2000 dynamic objects, antialiasing on, skip size 0, texts below height
		// 2 skipped, linestyles on, picking off, wheel not inverted, animations up to 500 ms.
		this(backgroundColor, true, 5,
			2, 20000, 2000,
			true, 0, 2, true, false, false, 500);
	}

	/**
	 * Copy constructor
	 *
	 * @param provider the provider to be copied
	 */
	public DynamicViewSettingsProvider(ViewSettingsProvider provider) {
		// All values pass through the validating constructor again, so a source returning an
		// unaccepted position or draw mode makes this throw. Listeners of the source are not taken
		// over. A null provider throws a NullPointerException.
		this(provider.getBackgroundColor(), provider.isDisplayingCoordinatesSystem(),
			provider.getCoordinatesSystemPosition(), provider.getReducedDrawMode(),
			provider.getMaxStaticReducedLines(), provider.getMaxDynamicReducedObjects(),
			provider.isDrawHighQualityAntialiased(),
			provider.getSkipDrawSize(), provider.getSkipTextHeight(),
			provider.isUsingLinestyles(), provider.isPickingEnabled(),
			provider.isInvertingMouseWheel(), provider.getMaxAnimationDuration());
	}

	/**
	 * Constructor taking all parameters
	 *
	 * @param backgroundColor            the back ground color
	 * @param displayingCoordinatesSystem if the coordinates system must
	 *                                    be drawn on screen
	 * @param coordinatesSystemPosition  the position of the coordinates
	 *                                    system on screen
	 * @param reducedDrawMode            reduced draw mode
	 * @param maxStaticallyReducedLines  maximum lines that can be drawn on screen
	 * @param maxDynamicallyReducedObjects  maximum objects that can be drawn on screen
	 * @param drawHighQualityAntialiased if drawing should show all details and
	 *                                    be antialiased
	 * @param skipDrawSize               smallest object size that can be still drawn
	 * @param skipTextHeight             smallest text height that can be still drawn
	 * @param usingLinestyles            if the drawing should be done using linestyles
	 * @param pickingEnabled             if picking highlighting should be enabled
	 * @param invertedWheel              if the zoom wheel is inverted
	 * @param maxAnimationDuration       maximal duration of animations in milliseconds
	 * @throws IllegalArgumentException if coordinatesSystemPosition is
	 *                                    not one of the POSITION_XX
	 *                                    constants
	 * @throws IllegalArgumentException if reducedDrawMode
	 *                                    is not one of the DRAW_MODE_XX
	 *                                    constants
	 */
	public DynamicViewSettingsProvider(Color backgroundColor, boolean displayingCoordinatesSystem,
	                                   int coordinatesSystemPosition,
	                                   int reducedDrawMode,
	                                   int maxStaticallyReducedLines,
	                                   int maxDynamicallyReducedObjects,
	                                   boolean drawHighQualityAntialiased,
	                                   double skipDrawSize, double skipTextHeight,
	                                   boolean usingLinestyles, boolean pickingEnabled,
	                                   boolean invertedWheel, long maxAnimationDuration) {
		super();
		// A null color is stored as black, so getBackgroundColor never returns null.
		this.backgroundColor = backgroundColor != null ? backgroundColor : Color.black;
		this.displayingCoordinatesSystem = displayingCoordinatesSystem;
		// Only 5, 6, 9 and 10 are accepted. Any other value throws before the remaining fields are
		// set.
		switch (coordinatesSystemPosition) {
		case 5:
		case 6:
		case 9:
		case 10:
			this.coordinatesSystemPosition = coordinatesSystemPosition;
			break;
		default:
			throw new IllegalArgumentException("Value " + coordinatesSystemPosition
				+ " is not valid for argument coordinatesSystemPosition");
		}
		// Only 0, 1 and 2 are accepted.
		switch(reducedDrawMode) {
		case 0:
		case 1:
		case 2:
			this.reducedDrawMode = reducedDrawMode;
			break;
		default:
			throw new IllegalArgumentException("Value " + reducedDrawMode
				+ " is not valid for argument reducedDrawMode");
		}
		// Negative counts, sizes and durations are stored as 0, e.g. -3 becomes 0.
		this.maxStaticallyReducedLines = maxStaticallyReducedLines < 0 ? 0
			: maxStaticallyReducedLines;
		this.maxDynamicallyReducedObjects = maxDynamicallyReducedObjects < 0 ? 0
			: maxDynamicallyReducedObjects;
		this.drawHighQualityAntialiased = drawHighQualityAntialiased;
		this.skipDrawSize = skipDrawSize < 0 ? 0 : skipDrawSize;
		this.skipTextHeight = skipTextHeight < 0 ? 0 : skipTextHeight;
		this.usingLinestyles = usingLinestyles;
		this.pickingEnabled = pickingEnabled;
		this.invertedWheel = invertedWheel;
		this.maxAnimationDuration = maxAnimationDuration < 0 ? 0 : maxAnimationDuration;
	}

	/**
	 * Returns the background color of the display
	 *
	 * @return the background color
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

    /**
     * Setter for the back ground color
	 *
     * @param backgroundColor  the new background color; if this is {@code null},
	 *                        the default color {@link Color#black} is used
     */
	public void setBackgroundColor(Color backgroundColor) {
		// Null is mapped to black before the comparison, so passing null while the color is
		// already black fires no event.
		if (backgroundColor == null) {
			backgroundColor = Color.black;
		}
		// No event when the new color equals the current one. Color.equals compares the RGBA
		// value, so an equal but distinct instance is not stored either.
		if (!backgroundColor.equals(this.backgroundColor)) {
			Color oldColor = this.backgroundColor;
			this.backgroundColor = backgroundColor;
			propertyChangeSupport.firePropertyChange(
	        	"View_BackgroundColor",
		        oldColor, backgroundColor);
		}
	}

	/**
	 * Indicates if the coordinates system must be drawn on screen
	 *
	 * @return {@code true} if the coordinates
	 * system must be displayed
	 */
	public boolean isDisplayingCoordinatesSystem() {
		return displayingCoordinatesSystem;
	}

	/**
	 * Setter for the flag that indicates whether the coordinates system
	 * is drawn on screen.
	 *
	 * @param displayingCoordinatesSystem if the coordinates system must
	 *                                    be drawn on screen
	 */
	public void setDisplayingCoordinatesSystem(boolean displayingCoordinatesSystem) {
		// Events fire only on an actual change, so the old value is always the negation of the new
		// one.
		if (displayingCoordinatesSystem != this.displayingCoordinatesSystem) {
			this.displayingCoordinatesSystem = displayingCoordinatesSystem;
			propertyChangeSupport.firePropertyChange(
				"View_DisplayingCoordinatesSystem",
				!displayingCoordinatesSystem, displayingCoordinatesSystem);
		}
	}

	/**
	 * Returns position of the coordinates system on screen
	 *
	 * @return one of the POSITION_XX
	 * constants
	 */
	public int getCoordinatesSystemPosition() {
		return coordinatesSystemPosition;
	}

	/**
	 * Setter for the position of the coordinates that should
	 * be drawn on the drawing area.
	 *
	 * @param coordinatesSystemPosition the position of the coordinates
	 *                                  system on screen
	 * @throws IllegalArgumentException if coordinatesSystemPosition is
	 *                                    not one of the POSITION_XX
	 *                                    constants
	 */
	public void setCoordinatesSystemPosition(int coordinatesSystemPosition) {
		// Validation comes first, so an unaccepted value throws without changing state or firing.
		switch (coordinatesSystemPosition) {
		case 5:
		case 6:
		case 9:
		case 10:
			break;
		default:
			throw new IllegalArgumentException("Value " + coordinatesSystemPosition
				+ " is not valid for argument coordinatesSystemPosition");
		}
		if (coordinatesSystemPosition != this.coordinatesSystemPosition) {
			int oldPos = this.coordinatesSystemPosition;
			this.coordinatesSystemPosition = coordinatesSystemPosition;
			propertyChangeSupport.firePropertyChange(
				"View_CoordinatesSystemPosition",
				oldPos, coordinatesSystemPosition);
		}
    }

	/**
	 * Indicates which drawing mode is currently used.
	 *
	 * @return one of the DRAW_MODE_XX constants
	 */
	public int getReducedDrawMode() {
		return reducedDrawMode;
	}

	/**
	 * Setter for the reduced draw mode. This describes the mode to be used.
	 *
	 * @param reducedDrawMode  the reduced draw mode, one of the
	 *                          DRAW_MODE_XX constants
	 * @throws IllegalArgumentException if reducedDrawMode is not one of the
	 *                                    DRAW_MODE_XX constants
	 */
	public void setReducedDrawMode(int reducedDrawMode) {
		// Validation comes first, so an unaccepted mode throws without changing state or firing.
		switch (reducedDrawMode) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			throw new IllegalArgumentException("Value " + reducedDrawMode
				+ " is not valid for argument reducedDrawMode");
		}
		if (reducedDrawMode != this.reducedDrawMode) {
			int oldMode = this.reducedDrawMode;
			this.reducedDrawMode = reducedDrawMode;
			propertyChangeSupport.firePropertyChange(
				"View_ReducedDrawMode",
				oldMode, reducedDrawMode);
		}
	}

	/**
	 * Returns the maximum line count for static drawing.
	 *
	 * @return the maximum lines that can be drawn on screen
	 */
	public int getMaxStaticReducedLines() {
		return maxStaticallyReducedLines;
	}

	/**
	 * Setter for the maximum lines to be drawn in the statically reduced mode.
	 *
	 * @param maxStaticallyReducedLines the maximum lines that can be drawn on screen
	 */
	public void setMaxStaticallyReducedLines(int maxStaticallyReducedLines) {
		// Listeners filtering by name must use the exact string given to firePropertyChange, here
		// "View_MaxStaticReducedLines".
		if (maxStaticallyReducedLines != this.maxStaticallyReducedLines) {
			int oldLines = this.maxStaticallyReducedLines;
			this.maxStaticallyReducedLines = maxStaticallyReducedLines;
			propertyChangeSupport.firePropertyChange(
				"View_MaxStaticReducedLines",
				oldLines, maxStaticallyReducedLines);
		}
	}

	/**
	 * Returns the maximum object count for dynamic drawing.
	 *
	 * @return the maximum objects that can be drawn on screen
	 */
	public int getMaxDynamicReducedObjects() {
		return maxDynamicallyReducedObjects;
	}

	/**
	 * Setter for the maximum objects to be drawn in the dynamically
	 * reduced mode.
	 *
	 * @param maxDynamicallyReducedObjects the maximum objects that can be drawn on screen
	 */
	public void setMaxDynamicallyReducedObjects(int maxDynamicallyReducedObjects) {
		if (maxDynamicallyReducedObjects != this.maxDynamicallyReducedObjects) {
			int oldObjects = this.maxDynamicallyReducedObjects;
			this.maxDynamicallyReducedObjects = maxDynamicallyReducedObjects;
			propertyChangeSupport.firePropertyChange(
				"View_MaxDynamicReducedObjects",
				oldObjects, maxDynamicallyReducedObjects);
		}
	}

	/**
	 * Returns if the current drawing mode is of high
	 * or poor quality. For a poor quality, no
	 * antialiasing is done.
	 *
	 * @return {@code true} if and only if the
	 * current drawing shall show all details and
	 * is antialiased
	 */
	public boolean isDrawHighQualityAntialiased() {
		return drawHighQualityAntialiased;
	}

	/**
	 * Setter for the flag that indicates whether drawing should be
	 * antialiased or not.
	 *
	 * @param drawHighQualityAntialiased if drawing should be antialiased
	 */
	public void setDrawHighQualityAntialiased(boolean drawHighQualityAntialiased) {
		if (drawHighQualityAntialiased != this.drawHighQualityAntialiased) {
			this.drawHighQualityAntialiased = drawHighQualityAntialiased;
			propertyChangeSupport.firePropertyChange(
				"View_DrawHighQualityAntialiased",
				!drawHighQualityAntialiased, drawHighQualityAntialiased);
		}
	}

	/**
	 * Returns the minimum size where an object
	 * is drawn
	 *
	 * @return the smallest size an object must
	 * have to be drawn
	 */
	public double getSkipDrawSize() {
		return skipDrawSize;
	}

	/**
	 * Setter for the minimum object size. All
	 * objects that are smaller than this preset
	 * size are not drawn
	 *
	 * @param skipDrawSize smallest object size that is still drawn
	 */
	public void setSkipDrawSize(double skipDrawSize) {
		// Exact comparison: any differing double, however small the difference, fires an event.
		if (skipDrawSize != this.skipDrawSize) {
			final double oldSize = this.skipDrawSize;
			this.skipDrawSize = skipDrawSize;
			// Both values are boxed because PropertyChangeSupport has no double overload.
			propertyChangeSupport.firePropertyChange(
				"View_SkipDrawSize",
				new Double(oldSize), new Double(skipDrawSize));
		}
	}

	/**
	 * Returns the minimum height a text
	 * object has to have to be drawn
	 *
	 * @return the smallest text height a text must have to be drawn
	 */
	public double getSkipTextHeight() {
		return skipTextHeight;
	}

	/**
	 * Setter for the text height where a text
	 * object is drawn
	 *
	 * @param skipTextHeight smallest text height that can be still drawn
	 */
	public void setSkipTextHeight(double skipTextHeight) {
		if (skipTextHeight != this.skipTextHeight) {
			final double oldHeight = this.skipTextHeight;
			this.skipTextHeight = skipTextHeight;
			propertyChangeSupport.firePropertyChange(
				"View_SkipTextHeight",
				new Double(oldHeight), new Double(skipTextHeight));
		}
	}

	/**
	 * Returns if picking highlighting is enabled
	 * on the module
	 *
	 * @return if picking is enabled
	 */
	public boolean isPickingEnabled() {
		return pickingEnabled;
	}

	/**
	 * Setter for the flag indicating if picking
	 * highlighting is enabled
	 *
	 * @param pickingEnabled if the picking is enabled
	 */
	public void setPickingEnabled(boolean pickingEnabled) {
		if (pickingEnabled != this.pickingEnabled) {
			this.pickingEnabled = pickingEnabled;
			propertyChangeSupport.firePropertyChange(
				"View_PickingEnabled",
				!pickingEnabled, pickingEnabled);
		}
	}

	/**
	 * Returns if linestyles are used
	 *
	 * @return if the drawing should be done using linestyles
	 */
	public boolean isUsingLinestyles() {
		return usingLinestyles;
    }

	/**
	 * Setter for the usage of linestyles
	 *
     * @param usingLinestyles {@code true} if linestyles must be regarded
     */
	public void setUsingLinestyles(boolean usingLinestyles) {
		if (usingLinestyles != this.usingLinestyles) {
			this.usingLinestyles = usingLinestyles;
			propertyChangeSupport.firePropertyChange(
				"View_UsingLinestyles",
				!usingLinestyles, usingLinestyles);
		}
    }

	/**
	 * Indicates whether the mouse wheel must be inverted
	 *
	 * @return {@code true}, if the mouse wheel
	 * direction should be inverted
	 */
	public boolean isInvertingMouseWheel() {
		return invertedWheel;
    }

	/**
	 * Setter for the flag that inverts the direction
	 * of the mouse wheel
	 *
     * @param invertedWheel {@code true} if the wheel direction should
     * be inverted
     */
	public void setInvertedWheel(boolean invertedWheel) {
		if (invertedWheel != this.invertedWheel) {
			this.invertedWheel = invertedWheel;
			// The event name is "View_InvertWheel", which does not follow the field or setter
			// name.
			propertyChangeSupport.firePropertyChange(
				"View_InvertWheel",
				!invertedWheel, invertedWheel);
		}
    }

	/**
	 * Returns the maximum duration of all animations
	 *
	 * @return the time in milliseconds the animation
	 * of the viewport may take
	 */
	public long getMaxAnimationDuration() {
		return maxAnimationDuration;
	}

	/**
	 * Setter for the maximal animation duration
	 *
	 * @param maxAnimationDuration maximal animation time; negative values are treated as 0
	 */
	public void setMaxAnimationDuration(long maxAnimationDuration) {
		// Negative values are clamped before the comparison, so setting -5 while the value is 0
		// fires nothing.
		if (maxAnimationDuration < 0) {
			maxAnimationDuration = 0;
		}
		if (maxAnimationDuration != this.maxAnimationDuration) {
			long oldValue = this.maxAnimationDuration;
			this.maxAnimationDuration = maxAnimationDuration;
			// The event name is "View_MaxAnimationTime", which does not follow the getter name.
			propertyChangeSupport.firePropertyChange(
				"View_MaxAnimationTime",
				new Long(oldValue), new Long(maxAnimationDuration));
		}
	}

	/**
	 * If the {@code weakly} flag is set to {@code false},
	 * nothing special is done.
	 * Otherwise, the new listener is wrapped by a wrapper
	 * class that keeps only a weak reference of the original
	 * listener.
	 * Note that in general it may not be a good idea to register
	 * objects weakly and later to remove them
	 *
	 * @param listener listener to be registered
	 * @param weakly   indicates if a weak method must be employed
	 * @see #removePropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, boolean weakly) {
		// With weakly set, the listener stays alive only through the caller's own references. An
		// anonymous listener with no other reference can be collected and then silently stops
		// receiving events. It must later be removed with weakly set too, because only the proxy
		// is registered.
		propertyChangeSupport.addPropertyChangeListener(
			weakly ? new WeakPropertyChangeListenerProxy(listener) : listener);
	}

	/**
	 * The property change listener is removed as listener for
	 * changes. If it has been registered as a weakly listener, the
	 * corresponding wrapper (and any wrapper whose listener is already
	 * gone) is removed from the settings provider. Otherwise the
	 * listener itself is removed.
	 *
	 * @param listener an existing property listener
	 * @param weakly   indicates whether the listener was registered weakly
	 * @see #addPropertyChangeListener(PropertyChangeListener, boolean)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener, boolean weakly) {
		if (weakly) {
			// A weakly registered listener can only be found by scanning for its proxy. The array
			// is a separate result, so removing proxies during the loop does not disturb the
			// iteration.
			PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
			for (int l = listeners.length-1; l >= 0; l--) {
				if (listeners[l] instanceof WeakPropertyChangeListenerProxy) {
					WeakPropertyChangeListenerProxy proxy = (WeakPropertyChangeListenerProxy)listeners[l];
					Object wrapped = proxy.getWrapped();
					// Also drops every proxy whose listener has already been collected. listener
					// must not be null here, since equals is called on it. Every proxy wrapping an
					// equal listener is removed, so duplicate weak registrations all go.
					if (wrapped == null || listener.equals(wrapped)) {
						propertyChangeSupport.removePropertyChangeListener(proxy);
					}
				}
			}
		} else {
			// Only finds a listener registered with weakly false. A weakly registered one is not
			// equal to its proxy and stays in place.
			propertyChangeSupport.removePropertyChangeListener(listener);
		}
	}

	/**
	 * If the {@code weakly} flag is set to {@code false},
	 * nothing special is done.
	 * Otherwise, the new listener is wrapped by a wrapper
	 * class that keeps only a weak reference of the original
	 * listener.
	 * Note that in general it may not be a good idea to register
	 * objects weakly and later to remove them
	 *
	 * @param propertyName a valid property name
	 * @param listener     listener to be registered
	 * @param weakly       indicates if a weak method must be employed
	 * @see #removePropertyChangeListener(String, PropertyChangeListener, boolean)
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener, boolean weakly) {
		// Same rules as the unregistering counterpart. The listener or its proxy is registered
		// only for propertyName.
		propertyChangeSupport.addPropertyChangeListener(
			propertyName,
			weakly ? new WeakPropertyChangeListenerProxy(listener) : listener);
	}

	/**
	 * The property change listener is removed as listener for changes of the
	 * given property. If it has been registered as a weakly listener, the
	 * corresponding wrapper (and any wrapper whose listener is already
	 * gone) is removed from the settings provider. Otherwise the
	 * listener itself is removed.
	 *
	 * @param propertyName an existing property as string
	 * @param listener     a property listener
	 * @param weakly       indicates whether the listener was registered weakly
	 * @see #addPropertyChangeListener(String, PropertyChangeListener, boolean)
	 */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener, boolean weakly) {
		if (weakly) {
			// Only listeners registered for propertyName are examined.
			PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners(propertyName);
			for (int l = listeners.length-1; l >= 0; l--) {
				if (listeners[l] instanceof WeakPropertyChangeListenerProxy) {
					WeakPropertyChangeListenerProxy proxy = (WeakPropertyChangeListenerProxy)listeners[l];
					Object wrapped = proxy.getWrapped();
					if (wrapped == null || listener.equals(wrapped)) {
						propertyChangeSupport.removePropertyChangeListener(propertyName, proxy);
					}
				}
			}
		} else {
			propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
		}
	}

}
