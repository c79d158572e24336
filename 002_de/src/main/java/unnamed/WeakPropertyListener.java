/*
 * Forwards property events to a listener held only through a weak reference, so registering it
 * does not keep that listener alive. Once the listener has been collected, the next event removes
 * this wrapper from its owner's support and is dropped.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakPropertyListener implements PropertyChangeListener {

    private final WeakReference listenerRef;
    private PropertyBean owner;

    @SuppressWarnings({"ThisEscapedInObjectConstruction"})
    WeakPropertyListener(final PropertyBean owner, final PropertyChangeListener l) {
        this.owner = owner;
        listenerRef = new WeakReference(l);
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        final PropertyChangeListener l = (PropertyChangeListener) listenerRef.get();
        if (l == null) {
            owner.changeSupport.removePropertyChangeListener(this);
            return;
        }
        l.propertyChange(evt);
    }

    /**
     * Returns null after collection; the weak-removal code treats such a wrapper as dead and
     * removes it.
     */
    final PropertyChangeListener getListener() {
        return (PropertyChangeListener) listenerRef.get();
    }
}
// eof
