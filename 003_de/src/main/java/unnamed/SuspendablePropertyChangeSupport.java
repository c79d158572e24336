package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SuspendablePropertyChangeSupport can be suspended to suppress events.
 * While suspending you can fireChange of course, but changeEvent will not
 * be fired at the registered property listeners.
 */
public final class SuspendablePropertyChangeSupport extends PropertyChangeSupport {
    /**
     * A counter rather than a flag, so disable calls nest. Events flow again only when every
     * disable has been matched by an enable.
     */
    private final AtomicInteger disableCount = new AtomicInteger(0);


    public SuspendablePropertyChangeSupport(final Object sourceBean) {
        super(sourceBean);
    }

    public final synchronized void disable() {
        disableCount.incrementAndGet();
    }

    public final synchronized void enable() {
        // Calling enable more often than disable throws.
        if (disableCount.decrementAndGet() < 0)
            throw new RuntimeException("reenabled() called more often than disable()!");
    }

    private synchronized boolean isEnabled() {
        return disableCount.get() == 0;
    }

    @Override
    public final void firePropertyChange(final PropertyChangeEvent event) {
        // Events fired while disabled are dropped, not queued.
        if (isEnabled())
            super.firePropertyChange(event);
    }
}
