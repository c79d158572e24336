package de.torrino.dxf.swing;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import unnamed.ToolBase;

/**
 * An abstract base class for all viewer tools.
 */
public abstract class ViewTool extends ToolBase {
    /**
     * Visualize a status text.
     *
     * @param text the status text
     * @param running true if the current action is still running or false if the action is done
     */
    public abstract void setStatus(String text, boolean running);

    /**
     * Reset the internal state of the tool.
     */
    public abstract void reset();

    /**
     * Paint tool overlay.
     * 
     * @param g the graphics object to paint on
     * @param rclip the clipping rectangle to draw within
     * @param isCustomerCoordinates selects the coordinate system of the graphics and the
     * clipping rectangle
     */
    public abstract void paintOverlay (Graphics2D g, Rectangle2D rclip, boolean isCustomerCoordinates);
    
    /**
     * Get the tool name in current locale.
     * 
     * @return the tool name
     */
    public abstract String getName9 ();
}
