package de.torrino.dxf.view;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints over (or under) the model in a view component.
 */
public interface OverlayPainter {
    /**
     * @param g    the graphics of the view component
     * @param size the size of the view component
     */
    void paintOverlay(Graphics g, Dimension size);
}
