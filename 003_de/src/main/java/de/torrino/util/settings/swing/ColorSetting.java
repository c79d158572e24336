package de.torrino.util.settings.swing;

import java.awt.Color;
import java.util.Locale;

import javax.swing.JMenuItem;

import unnamed.ObjectSetting;

/**
 * ColorSetting.java
 * <p/>
 * Setting of a color
 */
public class ColorSetting extends BaseSetting implements ObjectSetting {

  /**
   * Current color value
   */
  protected Color color;

  /**
   * flag if use alpha channel
   */
  private boolean useAlpha;

  /**
   * Creates a new instance of ColorSetting
   *
   * @param name        resource key for this setting
   * @param tooltip     tooltip description
   * @param useAlpha    use alpha channel
   * @param color       current color value
   */
  public ColorSetting(String name, String tooltip, boolean useAlpha, Color color) {
    super(name, tooltip);
    // useAlpha is only passed to the editor; setColor accepts any alpha.
    this.useAlpha = useAlpha;
    this.color = color;
  }

  @Override
  public final Editor createEditor(Locale locale) {
    return new ColorChooserControl(this, locale, useAlpha);
  }

  public final Color getColor() {
    return color;
  }

  public final void setColor(Color color) {
    // Null-safe inequality: fires only when exactly one side is null, or when both are set and not
    // equal.
    if (color != null ? !color.equals(this.color) : this.color != null) {
      Color old = this.color;
      this.color = color;
      fireChange(getName(), old, color);
    }
  }

  /**
   * name labels the item and color is the value it selects; the current color is not changed here.
   */
  public final JMenuItem createMenuItem(String name, Color color, Locale locale) {
    return new ColorMenuItem(this, name, color, locale);
  }

  /**
   * Sets the underlying value of this gadget
   *
   * @param value type is exactly the type returned by #getValue()
   */
  @Override
  public final void setValue(Object value) {
    // Expects a Color or null; another type throws ClassCastException.
    setColor((Color)value);
  }

  /**
   * Returns the underlying value of this gadget
   *
   * @return the underlying value
   */
  @Override
  public final Object getValue() {
    return color;
  }
}
