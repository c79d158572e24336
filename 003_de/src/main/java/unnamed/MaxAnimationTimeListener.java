/*
 * Passes each property change's new value to the target view as its maximum animation time; the
 * value must be a non-null Long.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class MaxAnimationTimeListener implements PropertyChangeListener {

  private AbstractView target;

  MaxAnimationTimeListener(AbstractView target) {
    this.target = target;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent e) {
    target.setMaxAnimationTime(((Long) e.getNewValue()));
  }
}
