package de.torrino.dxf.swing.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Respond to changes of the rotation check box.
 *
 */
final class RotationListener implements ItemListener {
  private PageSetupPanel owner;
  private PsoutSettings settings;

  RotationListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.owner = owner;
    this.settings = settings;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    settings.setRotation(owner.rotateCheck.isSelected());
  }
}
