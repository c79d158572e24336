package de.torrino.dxf.view.standard;

import java.awt.Color;

/**
 * Is told when a view changes its background color.
 */
public interface BackgroundColorListener {
    /**
     * @param source        the view
     * @param newColor      the new background color
     * @param swappingBWnow whether black and white are now swapped for the drawing
     */
    void backgroundColorChanged(BasicViewWithBackground source, Color newColor, boolean swappingBWnow);
}
