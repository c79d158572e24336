package de.torrino.util.settings.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

import unnamed.DisplayFrameButton;

/**
 * A pushbutton with a filled image in the color
 */
public final class ColorChooserControl extends LocalizedItem implements PropertyChangeListener
{
  /**
   * The setting
   */
  final ColorSetting setting;
  /**
   * The button
   */
  final JButton button;
  /**
   * The currently selected color
   */
  Color color;

  /**
   * Creates a new ColorChooserControl
   *
   * @param setting the setting to edit
   * @param locale the current locale
   * @param modal if the color chooser should be modal
   */
  public ColorChooserControl(ColorSetting setting, Locale locale, boolean modal)
  {
    super(setting, locale);
    this.setting = setting;
    button = new DisplayFrameButton("btChangeColor");
    button.setLocale(locale);
    button.addActionListener(new ColorButtonListener(this, locale, modal));
    // detach removes this listener again.
    this.setting.addWeakListener(this);
    // Initial color and swatch come from the setting.
    setCurrentColor(setting.getColor());
  }

  /**
   * Sets the color for the icon and the value.
   *
   * @param c the color to set
   */
  final void setCurrentColor(Color c)
  {
    // Only the local color changes here; the setting is updated in apply.
    color = c;
    button.setIcon(createSwatch(c));
  }

  /**
   * Creates a 48x16 icon with the given color
   * @param c the color of the swatch
   * @return the new icon
   */
  static Icon createSwatch(Color c)
  {
    // Fixed 48x16 RGB image, completely filled, so no part is transparent.
    BufferedImage img = new BufferedImage(48, 16, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    g.setColor(c);
    g.fillRect(0, 0, 48, 16);
    g.dispose();
    return new ImageIcon(img);
  }

  public final JComponent getComponent()
  {
    return button;
  }

  public final void apply()
  {
    setting.setColor(color);
  }

  public final void detach()
  {
    setting.removeListener(this);
  }
  /**
   * Updates the button when the color of the setting changes.
   */
  public final void propertyChange(PropertyChangeEvent evt)
  {
    // Follows the setting only while the control still shows the old color, so a choice not yet
    // committed is not overwritten. color must not be null here.
    if (color.equals(evt.getOldValue()))
    {
      setCurrentColor((Color)evt.getNewValue());
    }
  }

}
