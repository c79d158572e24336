package de.torrino.util.settings.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Applies the choice of a combo box at once, for controls that apply immediately.
 */
final class ComboItemListener implements ItemListener
{
  private final ComboSettingControl control;

  ComboItemListener(ComboSettingControl control)
  {
    this.control = control;
  }

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // Only the newly selected entry is applied; the deselect event of the old one is ignored.
    if(e.getStateChange() == ItemEvent.SELECTED)
    {
      control.apply();
    }
  }
}
