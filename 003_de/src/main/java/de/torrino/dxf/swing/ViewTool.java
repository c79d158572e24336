package de.torrino.dxf.swing;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

/**
 * An abstract base class for all viewer frames.
 */
public abstract class ViewTool extends JFrame {
    /**
     * Load a file.
     *
     * @param fileName the file name
     * @param checkPointValue passed on to the view when loading
     */
    public abstract void loadFile(String fileName, boolean checkPointValue);

    /**
     * Print the current view.
     */
    public abstract void printView();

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
     * Get the name of the current file.
     * 
     * @return the file name
     */
    public abstract String getCurrentFilename ();
}
