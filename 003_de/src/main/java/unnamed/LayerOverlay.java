/*
 * Paints extra content given a Graphics, the view size and a flag.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

public interface LayerOverlay {
    void paintOverlay(Graphics g, Dimension d, boolean x);
}
