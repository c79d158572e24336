/*
 * Turns a new height from the paper height field into a new settings paper, keeping the stored
 * width and margins. Other property names, such as VALIDITY, are ignored.
 */
package de.torrino.dxf.swing.dialogs;

import de.torrino.util.measure.PhysicalLength;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.PageLayout;
import unnamed.PaperSize;

/**
 * Respond to changes of the paper height edit field.
 *
 */
final class PaperHeightListener implements PropertyChangeListener {
  private PsoutSettings settings;

  PaperHeightListener(PageSetupPanel owner, PsoutSettings settings) {
    super();
    this.settings = settings;
  }

  /* (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("VALUE")) {
      PageLayout layout = this.settings.getPaper();
      // For example, a stored paper of 210 by 297 with a typed height of 300 becomes 210 by 300.
      // The four margins are taken from the stored paper itself, and the height keeps the unit the
      // field reported.
      PaperSize newLayout = new PaperSize(layout.getPageWidth(),
                                      (PhysicalLength)evt.getNewValue(),
                                      layout.getLeftMargin(),
                                      layout.getRightMargin(),
                                      layout.getTopMargin(),
                                      layout.getBottomMargin());
      this.settings.setPaper(newLayout);
    }
  }
}
