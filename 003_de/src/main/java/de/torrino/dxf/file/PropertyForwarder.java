/*
 * Re-fires property change events through the owner's change support, skipping events the owner
 * itself raised, so the owner's listeners see outside changes once.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listen to changes in properties and forward those events.
 *
 */
final class PropertyForwarder implements PropertyChangeListener {
  private DxfObjectBase owner;

  PropertyForwarder(DxfObjectBase owner) {
    this.owner = owner;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() != this.owner) {
      this.owner.changeSupport.firePropertyChange(evt);
    }
  }
}
