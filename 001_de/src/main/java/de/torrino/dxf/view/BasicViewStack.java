package de.torrino.dxf.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A history of view states with a current position. Adding a state drops the states after the
 * current one; {@link BorderListener}s are told whether going back or forth is possible.
 */
public class BasicViewStack {
    private final List states = new ArrayList();
    private int current = -1;
    private final List borderListeners = new ArrayList();

    /** Adds a state after the current one, which becomes the new current state. */
    public void add(Object state) {
        while (states.size() > current + 1) {
            states.remove(states.size() - 1);
        }
        states.add(state);
        current = states.size() - 1;
        fireBorders();
    }

    /** Goes one state back; null if there is none. */
    public Object backward() {
        if (!canGoBackward()) {
            return null;
        }
        --current;
        fireBorders();
        return states.get(current);
    }

    /** Goes one state forth; null if there is none. */
    public Object forward() {
        if (!canGoForward()) {
            return null;
        }
        ++current;
        fireBorders();
        return states.get(current);
    }

    /** The current state; null if the stack is empty. */
    public Object peep() {
        return current >= 0 ? states.get(current) : null;
    }

    public boolean canGoBackward() {
        return current > 0;
    }

    public boolean canGoForward() {
        return current < states.size() - 1;
    }

    public void clear() {
        states.clear();
        current = -1;
        fireBorders();
    }

    public void addBorderListener(BorderListener listener) {
        if (!borderListeners.contains(listener)) {
            borderListeners.add(listener);
        }
        listener.forwardChanged(canGoForward());
        listener.backwardChanged(canGoBackward());
    }

    public void removeBorderListener(BorderListener listener) {
        borderListeners.remove(listener);
    }

    private void fireBorders() {
        final boolean forward = canGoForward();
        final boolean backward = canGoBackward();
        for (Iterator it = new ArrayList(borderListeners).iterator(); it.hasNext();) {
            final BorderListener listener = (BorderListener) it.next();
            listener.forwardChanged(forward);
            listener.backwardChanged(backward);
        }
    }
}
