package unnamed;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Listener for all mouse events of a canvas.
 */
public interface CanvasMouseListener extends MouseListener, MouseMotionListener, MouseWheelListener {
}
