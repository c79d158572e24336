package de.torrino.dxf.view.standard.print;

import unnamed.Canvas;
import unnamed.PageFormat2;

/**
 * An interface for a called printing routine.
 *
 */
public interface PrintCallback {
    /**
     * Has to draw with the given canvas and page format.
     * @param g the graphics canvas
     * @param pageFormat page format information
     */
    void paint(Canvas g, PageFormat2 pageFormat);
}
