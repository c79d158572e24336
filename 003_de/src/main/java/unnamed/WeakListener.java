/*
 * Forwards property events to a listener that is held only weakly. On the first event after that
 * listener has been collected, it unregisters itself from the owning bean.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakListener implements PropertyChangeListener
{
    private final WeakReference listenerRef;
    /**
     * Held strongly, so the wrapper can reach the bean's support to remove itself.
     */
    private ObservableBean owner;

    WeakListener(ObservableBean bean, PropertyChangeListener listener) {
        owner = bean;
        listenerRef = new WeakReference(listener);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        PropertyChangeListener listener = (PropertyChangeListener) listenerRef.get();
        if (listener != null) {
            listener.propertyChange(propertyChangeEvent);
        }
        else {
            owner.changeSupport.removePropertyChangeListener(this);
        }
    }

    /**
     * Returns null once the target has been collected.
     */
    final PropertyChangeListener getListener() {
        return (PropertyChangeListener) listenerRef.get();
    }
}
