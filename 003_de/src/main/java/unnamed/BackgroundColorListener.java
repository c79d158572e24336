/*
 * Passes each View_BackgroundColor change to setBackgroundColor as a Color. That setter ignores a
 * null value.
 */
package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BackgroundColorListener implements PropertyChangeListener {
    private AbstractView view;

    BackgroundColorListener(AbstractView v) {
        view = v;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        view.setBackgroundColor((Color) evt.getNewValue());
    }
}
