/*
 * Named bean base class that notifies property listeners through one PropertyChangeSupport, with
 * this bean as the event source. Listeners are held either strongly or through a weak wrapper that
 * removes itself once its target is collected. Subclasses report changes via fireChange.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

public abstract class ObservableBean implements Serializable
{

    private final String name;
    /**
     * Package-visible so a weak wrapper can unregister itself from it.
     */
    final PropertyChangeSupport changeSupport;

    protected ObservableBean(String name) {
        this.name = name;
        this.changeSupport = new PropertyChangeSupport(this);
    }

    protected final String getName() {
        return name;
    }

    public final void addListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * The bean keeps only a weak reference to the listener, so removeListener will not find it;
     * use removeWeakListener instead.
     */
    public final void addWeakListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(new WeakListener(this, listener));
    }

    public final void removeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Removes every weak wrapper whose target equals the listener or has already been collected;
     * strongly added listeners are left alone.
     */
    public final void removeWeakListener(PropertyChangeListener listener) {
        PropertyChangeListener[] listeners =
                this.changeSupport.getPropertyChangeListeners();
        for (int i = listeners.length - 1; i >= 0; i--) {
            if (!(listeners[i] instanceof WeakListener)) {
                continue;
            }
            WeakListener weakListener = (WeakListener) listeners[i];
            PropertyChangeListener listener2 = weakListener.getListener();
            if (listener2 == null || listener.equals(listener2)) {
                this.changeSupport.removePropertyChangeListener(weakListener);
            }
        }
    }

    /**
     * PropertyChangeSupport sends no event when old and new values are equal, and for objects also
     * non-null.
     */
    protected final void fireChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected final void fireChange(String propertyName, boolean oldValue, boolean newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected final void fireChange(String propertyName, int oldValue, int newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public final String getDisplayName() {
        return getName();
    }
}
