package de.torrino.dxf.view.standard.spatial;

/**
 * This is an interface for handling buffered draw events.
 */
public interface ViewChangeSource {

    /**
     * Add a redraw listener to this instance.
     * @param listener the redraw listener
     */
    void addRedrawListener(StateListener listener);

    /**
     * Remove a redraw listener from this instance.
     * @param listener the redraw listener
     */
    void removeRedrawListener(StateListener listener);
}
