package de.torrino.dxf.view;

/**
 * Moves back and forth in a history of view states.
 */
public interface BackForthMover {
    boolean canGoForward();

    boolean canGoBackward();

    /** The listener is told when going forward or backward becomes possible or impossible. */
    void addBorderListener(BorderListener listener);

    void removeBorderListener(BorderListener listener);
}
