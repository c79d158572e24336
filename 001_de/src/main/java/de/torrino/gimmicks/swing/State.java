package de.torrino.gimmicks.swing;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

/**
 * An action that is a state: of the states of one {@link StateManager} only one is active.
 * Activating a state deactivates the one active before.
 */
public abstract class State extends AbstractAction {
    /** The bound property fired when the state is activated or deactivated. */
    public static final String PROPERTY_ACTIVE = "ACTIVATION";

    private StateManager manager;
    private boolean active;

    void setManager(StateManager manager) {
        this.manager = manager;
    }

    public boolean isActivated() {
        return active;
    }

    /**
     * Activates this state and deactivates the state of the manager that was active before.
     * Subclasses may refuse by returning false.
     *
     * @return whether the state is active now
     */
    public boolean activate() {
        if (!active) {
            if (manager != null) {
                final State old = manager.getActiveState();
                if (old != null && old != this) {
                    old.deactivate();
                }
                manager.setActiveState(this);
            }
            active = true;
            firePropertyChange(PROPERTY_ACTIVE, Boolean.FALSE, Boolean.TRUE);
        }
        return true;
    }

    protected void deactivate() {
        if (active) {
            active = false;
            if (manager != null && manager.getActiveState() == this) {
                manager.setActiveState(null);
            }
            firePropertyChange(PROPERTY_ACTIVE, Boolean.TRUE, Boolean.FALSE);
        }
    }

    /** Registers a listener for the one bound property named. */
    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (propertyName.equals(evt.getPropertyName())) {
                    listener.propertyChange(evt);
                }
            }
        });
    }

    /** Choosing the action activates the state. */
    public void actionPerformed(ActionEvent e) {
        activate();
    }
}
