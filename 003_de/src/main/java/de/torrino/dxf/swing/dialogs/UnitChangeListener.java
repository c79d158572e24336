package de.torrino.dxf.swing.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Responds to unit changes of the length object.
 *
 */
final class UnitChangeListener implements ItemListener {
  private LengthField owner;

  UnitChangeListener(LengthField owner) {
    super();
    this.owner = owner;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Item events come for both deselection and selection. The index check turns the second one
    // into a no-op.
    int newIndex = owner.unitCombo.getSelectedIndex();
    if (newIndex != owner.selectedUnitIndex) {
      owner.firePropertyChange("UNIT",
                          owner.units[owner.selectedUnitIndex],
                          owner.units[newIndex]);
      // adjust value
      // Converts the number so the length stays the same, e.g. 1 inch is shown as 25.4 millimeter.
      // The old index is still needed here, so it is updated last. The value is the converted
      // number before the field is set, so the conversion reports no value change.
      owner.value = owner.units[newIndex].convert(owner.numberField.getValue(), owner.units[owner.selectedUnitIndex]);
      owner.numberField.setValue(owner.value);
      owner.selectedUnitIndex = newIndex;
    }
  }
}
