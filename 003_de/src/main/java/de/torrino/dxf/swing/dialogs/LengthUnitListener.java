/*
 * Listens to the page setup settings. When their length unit changes, it moves all six size and
 * margin fields of the owning panel to the new unit.
 */
package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.LengthUnit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This change listener will set the editor units according
 * to the selection.
 *
 */
final class LengthUnitListener implements PropertyChangeListener {
  private PageSetupPanel owner;

  LengthUnitListener(PageSetupPanel owner) {
    super();
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("PSOUT.LENGTH_UNIT")) {
      LengthUnit newUnit = (LengthUnit) evt.getNewValue();
      // A fixed-unit field converts its shown number so the length stays the same, for example 1
      // inch becomes 25.4. The left margin field, which has a unit list, selects the matching
      // entry instead.
      owner.widthField.setUnit(newUnit);
      owner.heightField.setUnit(newUnit);
      owner.leftMarginField.setUnit(newUnit);
      owner.rightMarginField.setUnit(newUnit);
      owner.topMarginField.setUnit(newUnit);
      owner.bottomMarginField.setUnit(newUnit);
    }
  }
}
