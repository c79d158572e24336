/*
 * Passes a property change's new value to the owner's setValue as a double; any Number subclass
 * works, while a null or non-numeric value throws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DoubleValueListener implements PropertyChangeListener {
      private SettingEditor owner;

      DoubleValueListener(SettingEditor owner) {
        this.owner = owner;
      }

      @Override
      public final void propertyChange(PropertyChangeEvent evt) {
        owner.setValue(((Number) evt.getNewValue()).doubleValue());
      }
    }
