package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes the View_InvertWheel boolean to the canvas wheel direction; a null value throws on unboxing.
 */
final class InvertWheelListener implements PropertyChangeListener {
    private AbstractView view;

    InvertWheelListener(AbstractView v) {
        view = v;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        view.getCanvas().setWheelZoomingIn(((Boolean) evt.getNewValue()));
    }
}
