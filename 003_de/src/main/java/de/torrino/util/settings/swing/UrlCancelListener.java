/*
 * Closes the URL dialog by disposing it and does not touch its result.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a {@link UrlEditDialog} without a result.
 */
final class UrlCancelListener implements ActionListener
{
  private final UrlEditDialog dialog;

  UrlCancelListener(UrlEditDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // The dialog's result keeps the value it already had.
    dialog.dispose();
  }
}
