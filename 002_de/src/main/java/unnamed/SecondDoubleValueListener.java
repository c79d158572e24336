/*
 * Passes a property change's new value to the owner's setSecondValue as a double; a null or
 * non-numeric value throws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SecondDoubleValueListener implements PropertyChangeListener {
      private SettingEditor owner;

      SecondDoubleValueListener(SettingEditor owner) {
        this.owner = owner;
      }

      @Override
      public final void propertyChange(PropertyChangeEvent evt) {
        owner.setSecondValue(((Number) evt.getNewValue()).doubleValue());
      }
    }
