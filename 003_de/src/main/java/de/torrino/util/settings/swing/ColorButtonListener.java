/*
 * Lets the user pick a color for a ColorChooserControl in a modal dialog. The dialog is titled
 * with the setting's name in the listener's locale and opens on the control's current color.
 */
package de.torrino.util.settings.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JColorChooser;

/**
 * Lets the user pick a new color for a {@link ColorChooserControl}.
 */
final class ColorButtonListener implements ActionListener
{
  private final ColorChooserControl control;
  private final Locale locale;
  private final boolean applyImmediately;

  ColorButtonListener(ColorChooserControl control, Locale locale, boolean applyImmediately)
  {
    this.control = control;
    this.locale = locale;
    this.applyImmediately = applyImmediately;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Color color = JColorChooser.showDialog(control.button,
        control.setting.getLocalizedName(locale), control.color);
    // Cancelling the dialog returns null, which leaves the control's color as it was.
    if(color != null)
    {
      control.setCurrentColor(color);
      // Otherwise the new color waits until the control is applied.
      if(applyImmediately)
      {
        control.apply();
      }
    }
  }
}
