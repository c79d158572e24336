/*
 * Passes each View_SkipTextHeight change to the view as a double, taking any Number. A null value
 * throws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SkipTextHeightListener implements PropertyChangeListener {
    private AbstractView view;

    SkipTextHeightListener(AbstractView v) {
        view = v;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        view.setSkipTextHeight(((Number) evt.getNewValue())
                .doubleValue());
    }
}
