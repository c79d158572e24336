package de.torrino.gimmicks.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToggleButton;

/**
 * A toggle button for a {@link State}: it is selected while the state is active.
 */
public class StateButton extends JToggleButton {
    private final State state;

    public StateButton(State state) {
        super(state);
        this.state = state;
        setSelected(state.isActivated());
        state.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (State.PROPERTY_ACTIVE.equals(evt.getPropertyName())) {
                    setSelected(StateButton.this.state.isActivated());
                }
            }
        });
    }

    /** Clicking an active state leaves it selected: only another state deactivates it. */
    protected void fireActionPerformed(java.awt.event.ActionEvent event) {
        super.fireActionPerformed(event);
        setSelected(state.isActivated());
    }
}
