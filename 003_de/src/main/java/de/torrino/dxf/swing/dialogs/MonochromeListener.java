package de.torrino.dxf.swing.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Respond to changes of the monochrome check box.
 *
 */
final class MonochromeListener implements ItemListener {
  private PageSetupPanel owner;
  private PsoutSettings settings;

  MonochromeListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.owner = owner;
    this.settings = settings;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    settings.setMonochrome(owner.monochromeCheck.isSelected());
  }
}
