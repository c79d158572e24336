/*
 * Forwards a property change to the owner's flag target by unboxing the new value; that value must
 * be a non-null Boolean, or the cast or unboxing throws.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BooleanChangeListener implements PropertyChangeListener {
      private SettingEditor owner;

      BooleanChangeListener(SettingEditor owner) {
        this.owner = owner;
      }

      @Override
      public final void propertyChange(PropertyChangeEvent evt) {
        owner.getFlagTarget().setFlag(((Boolean) evt.getNewValue()).booleanValue());
      }
    }
