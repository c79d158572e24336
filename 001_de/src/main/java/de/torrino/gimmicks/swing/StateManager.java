package de.torrino.gimmicks.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Keeps a group of {@link State}s of which one at a time is active.
 */
public class StateManager {
    private final List states = new ArrayList();
    private State activeState;

    public void addState(State state) {
        if (!states.contains(state)) {
            states.add(state);
            state.setManager(this);
            if (state.isActivated()) {
                activeState = state;
            }
        }
    }

    /** The states in the order they were added. */
    public Collection getStates() {
        return Collections.unmodifiableList(states);
    }

    /** The active state; null if none is. */
    public State getActiveState() {
        return activeState;
    }

    /** Activates the state, which deactivates the one active before. */
    public boolean activateState(State state) {
        return state.activate();
    }

    void setActiveState(State state) {
        activeState = state;
    }
}
