/*
 * Holds weight, flag, scale and dash-pattern values that package code reads and writes directly,
 * plus property change listeners that are registered lazily.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final class ObservableSettings {
	/**
	 * Stays null until the first addChangeListener, so removing a listener before any add does
	 * nothing.
	 */
	private PropertyChangeSupport changeSupport;
    short startWeight;
    short endWeight;
    boolean enabled;
    boolean locked;
    double scaleX;
    double scaleY;
    double[] dashPattern;

    ObservableSettings() {
	}

	/**
	 * The dash array is cloned so the copy never shares it, and listeners are not copied.
	 */
	ObservableSettings(final ObservableSettings source) {
		startWeight = source.startWeight;
		endWeight = source.endWeight;
		enabled = source.enabled;
		locked = source.locked;
		scaleX = source.scaleX;
		scaleY = source.scaleY;
		if (source.dashPattern != null)
			dashPattern = source.dashPattern.clone();
	}

	/**
	 * Add a property change listener.
	 */
	public final synchronized void addChangeListener(final PropertyChangeListener listener) {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove a property change listener.
	 */
	public final synchronized void removeChangeListener(final PropertyChangeListener listener) {
		if (changeSupport != null)
			changeSupport.removePropertyChangeListener(listener);
	}

}
