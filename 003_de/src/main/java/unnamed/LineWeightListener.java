/*
 * Switches line weights from View_UsingLineWeight. True sets the factor to the tolerance times
 * 0.01, false sets negative infinity, and a null value throws when unboxed.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LineWeightListener implements PropertyChangeListener {
    private DisplaySettings settings;
    private AbstractView view;

    LineWeightListener(AbstractView v, DisplaySettings s) {
        view = v;
        settings = s;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        boolean newValue = (Boolean) evt.getNewValue();
        if (newValue) view.setLineWeightFactor(settings.getTolerance() * 0.01d);
        else view.setLineWeightFactor(Double.NEGATIVE_INFINITY);
    }
}
