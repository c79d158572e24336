/*
 * Applies View_ModelLineWeightFactor changes as a percentage: when the settings are dirty, 50
 * becomes a factor of 0.5. Otherwise the factor is set to negative infinity.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LineWeightFactorListener implements PropertyChangeListener {
    private DisplaySettings settings;
    private AbstractView view;

    LineWeightFactorListener(AbstractView v, DisplaySettings s) {
        view = v;
        settings = s;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        if (settings.isDirty()) {
            view.setLineWeightFactor(0.01d * ((Double) evt.getNewValue()).doubleValue());
        } else {
            view.setLineWeightFactor(Double.NEGATIVE_INFINITY);
        }
    }
}
