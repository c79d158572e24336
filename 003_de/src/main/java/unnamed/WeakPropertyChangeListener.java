package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Decorator for weak {@link PropertyChangeListener}. 
 */
public final class WeakPropertyChangeListener implements PropertyChangeListener {
    /** Weak reference of the listener itself. */
    private WeakReference listenerRef;
    
    /**
     * Creates a new <code>WeakPropertyChangeListener</code> using a given <code>listener</code> for the weak reference.
     * @param listener the listener to be weak referenced.
     */
    public WeakPropertyChangeListener (PropertyChangeListener listener) {
        super();
        // Only a weak reference is held, so the listener can be garbage-collected while this
        // decorator stays registered with a source.
        listenerRef = new WeakReference (listener);
    }
    
    
    /** {@inheritDoc} */
    public final void propertyChange (PropertyChangeEvent event) {
        // The reference becomes null after the first event that finds the listener collected.
        final PropertyChangeListener listener = (listenerRef != null) ? (PropertyChangeListener)listenerRef.get() : null;
        // Once the listener is gone, this and every later event are dropped; the listener is never
        // reattached.
        if (listener != null) listener.propertyChange (event); else listenerRef = null;
    }
}
