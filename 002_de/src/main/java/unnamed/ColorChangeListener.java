/*
 * Passes a property change's new value, cast to an AWT Color, to the owner's setColor; a value of
 * any other type fails the cast.
 */
package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ColorChangeListener implements PropertyChangeListener {
    private SettingEditor owner;

    ColorChangeListener(SettingEditor owner) {
      this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
      owner.setColor((Color) evt.getNewValue());
    }
  }
