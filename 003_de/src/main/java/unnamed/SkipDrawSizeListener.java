/*
 * Passes each View_SkipDrawSize change to the view as a double, taking any Number. A null value
 * throws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SkipDrawSizeListener implements PropertyChangeListener {
    private AbstractView view;

    SkipDrawSizeListener(AbstractView v) {
        view = v;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        view.setSkipDrawSize(((Number) evt.getNewValue())
                .doubleValue());
    }
}
