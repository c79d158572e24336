/*
 * Base bean that holds a fixed name and a PropertyChangeSupport with itself as the event source.
 * Subclasses fire change events through it, and callers register listeners either strongly or
 * through weak wrappers. A weak wrapper holds its target only weakly and removes itself from this
 * support once that target has been collected.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/** This class relieves a business subclass from remembering a name and notifying property changes. */
@SuppressWarnings({"UnusedDeclaration"})
public abstract class PropertyBean implements Serializable, PersistentBean {

    private final String name;
    // Package-visible so a weak wrapper can unregister itself when its target is gone.
    final /*non-private*/ PropertyChangeSupport changeSupport;

    protected PropertyBean(final String name) {
        this.name = name;
        this.changeSupport = new PropertyChangeSupport(this);
    }

    protected final String getBaseName() {
        return name;
    }

    public final void addChangeListener(final PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    // Registers a wrapper rather than l itself, so removeChangeListener(l) will not find it; use
    // removeWeakChangeListener instead.
    public final void addWeakChangeListener(final PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(new WeakPropertyListener(changeSupport, l));
    }

    public final void removeChangeListener(final PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    // Scans a snapshot of the listeners and removes every wrapper whose target equals l or has
    // already been collected, so duplicate registrations all go; plain listeners are left in
    // place.
    public final void removeWeakChangeListener(final PropertyChangeListener l) {
        PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners();
        for (int i = listeners.length - 1; i >= 0; --i) {
            PropertyChangeListener listener = listeners[i];
            if (listener instanceof WeakPropertyListener) {
                WeakPropertyListener wpl = (WeakPropertyListener) listener;
                PropertyChangeListener obj = wpl.getListener();
                if (obj == null || l.equals(obj))
                    changeSupport.removePropertyChangeListener(wpl);
            }
        }
    }

    protected final void fireChange(final String propertyName,
                              final Object oldValue,
                              final Object newValue) {
        // PropertyChangeSupport sends no event when the old and new values are equal and non-null.
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    // The boolean and int forms box their values and follow the same equality rule.
    protected final void fireBooleanChange(final String propertyName,
                              final boolean oldValue,
                              final boolean newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected final void fireIntChange(final String propertyName,
                              final int oldValue,
                              final int newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    // Returns the same value as getBaseName, but publicly.
    public final String getIdentifier() {
        return name;
    }
}
// eof
