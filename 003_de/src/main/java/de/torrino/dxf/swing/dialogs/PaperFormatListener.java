/*
 * Applies a choice from the paper format combo. A named format fills the size fields and becomes
 * the settings' paper with the current margins. The width and height fields are unlocked only for
 * the user-defined entry.
 */
package de.torrino.dxf.swing.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.PaperSize;

/**
 * Listens to changes of the paper format.
 *
 */
final class PaperFormatListener implements ItemListener {
  private PsoutSettings settings;
  private PageSetupPanel owner;

  PaperFormatListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.owner = owner;
    this.settings = settings;
  }

  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    // The lookup relies on every choice string being a key of formatsByName, which addFormat
    // ensures.
    PaperFormat format = (PaperFormat)
      (owner.formatsByName.get(owner.paperFormatCombo.getSelectedChoice()));
    boolean isEditable = format.format == null;
    if (!isEditable) {
      owner.widthField.setValue(format.format.getPageWidth());
      owner.heightField.setValue(format.format.getPageHeight());
      // Setting the fields above can fire VALUE events that make the size listeners store an
      // intermediate paper. This call comes last, so the named layout with the settings' margins
      // is what remains.
      settings.setPaper(new PaperSize(format.format,
                                               settings.getMarginLeft(),
                                               settings.getMarginRight(),
                                               settings.getMarginTop(),
                                               settings.getMarginBottom()));
    }
    owner.widthField.setEnabled(isEditable);
    owner.heightField.setEnabled(isEditable);
  }
}
