package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Takes the entered URL as the result of a {@link UrlEditDialog} and closes it.
 */
final class UrlOkListener implements ActionListener
{
  private final UrlEditDialog dialog;

  UrlOkListener(UrlEditDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The text is trimmed before it is stored; Cancel leaves the result as it was.
    dialog.result = dialog.urlField.getText().trim();
    dialog.dispose();
  }
}
