package de.torrino.dxf.model.java2d.rich;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Separates outline drawing from filling, so a shape can be rendered either way through the same
 * Graphics2D.
 */
public interface DrawableShape extends Shape {
    /**
     * Draw the contents of this shape in the graphics object's draw color
     * @param graphics the graphics object to paint to (must be in drawing mode, not filling mode!)
     */
    void drawStroked(Graphics2D graphics);

    /**
     * Fill this shape with the graphics object's fill color
     * @param graphics the graphics object to paint to (must be in drawing mode, not filling mode!)
     */
    void drawFilled(Graphics2D graphics);
}
