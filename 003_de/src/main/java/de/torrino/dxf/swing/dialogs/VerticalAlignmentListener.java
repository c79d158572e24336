package de.torrino.dxf.swing.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Respond to changes of the vertical alignment combo box.
 *
 */
final class VerticalAlignmentListener implements ItemListener {
  private PageSetupPanel owner;
  private PsoutSettings settings;

  VerticalAlignmentListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.owner = owner;
    this.settings = settings;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Maps the indices 0, 1 and 2 to -1, 0 and +1; no selection counts as centered.
    int value = 0;
    switch (owner.verticalAlignCombo.getSelectedIndex()) {
      case 0: value = -1; break;
      case 2: value = 1; break;
      default: break;
    }
    settings.setVerticalAlignment(value);
  }
}
