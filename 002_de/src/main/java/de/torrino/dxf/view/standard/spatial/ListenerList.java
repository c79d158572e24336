package de.torrino.dxf.view.standard.spatial;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Not synchronized. Adding the same listener twice makes it notified twice, and one remove drops
 * one occurrence.
 */
public final class ListenerList implements ViewChangeSource {
    /**
     * The collection of redraw listeners.
     */
    private final Collection listeners = new LinkedList();

    //=======================================================================
    // Redraw listener handling
    //=======================================================================

    /**
     * Add a redraw listener to this instance.
     *
     * @param listener the redraw listener
     */
    @Override
    public final void addRedrawListener(StateListener listener) {
        // Null listeners are ignored.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a redraw listener from this instance.
     *
     * @param listener the redraw listener
     */
    @Override
    public final void removeRedrawListener(StateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * This method is called by the view when it finished with
     * redrawal. It passes the reduced state to all listeners.
     *
     * @param wasReduced <code>true</code> if the redrawal was done with
     *                   a reduced drawing performance.
     */
    public final void notifyListeners(boolean wasReduced) {
        // Notified in insertion order. Adding or removing a listener from inside a callback throws
        // ConcurrentModificationException.
        for (StateListener listener : (Collection<StateListener>) listeners) {
            listener.onDirtyChanged(wasReduced);
        }
    }

}
