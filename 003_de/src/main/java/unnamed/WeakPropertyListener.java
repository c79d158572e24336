/*
 * Wraps a property listener in a weak reference so that registering it does not keep the listener
 * reachable; events are forwarded while the listener exists, and the first event after it was
 * collected makes the wrapper call removePropertyChangeListener on its owner with itself.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

/**
 * Forwards events to a weakly referenced listener and unregisters itself once it is gone.
 */
final class WeakPropertyListener implements PropertyChangeListener {
  private final WeakReference listenerRef;
  private PropertyChangeSupport owner;

  WeakPropertyListener(PropertyChangeSupport container, PropertyChangeListener listener) {
    this.owner = container;
    this.listenerRef = new WeakReference(listener);
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    PropertyChangeListener l = (PropertyChangeListener) listenerRef.get();
    if (l != null) {
      l.propertyChange(evt);
    } else {
      owner.removePropertyChangeListener(this);
    }
  }

  /**
   * Null once the listener was collected; ObservableViewSettings.removeListener uses this to match
   * wrappers and to drop those already emptied.
   */
  final PropertyChangeListener getListener() {
    return (PropertyChangeListener) listenerRef.get();
  }
}
