package de.torrino.util.settings.swing;

import java.util.Locale;

import javax.swing.JMenuItem;

import unnamed.ObjectSetting;

/**
 * BooleanSetting.java
 * <p/>
 * Preferences for a boolean value
 */

public class BooleanSetting extends BaseSetting implements ObjectSetting {

  private final boolean inverted;
  /**
   * Changed only through setBooleanValue, so every change goes through the event check there.
   */
  private boolean value;

  /**
   * Creates a new instance of BooleanSetting
   *
   * @param name        resource key for this setting
   * @param tooltip     tooltip description
   * @param inIn_v      is the checked state inverted?
   * @param v           the current value (primitive data type)
   */
  public BooleanSetting(final String name, final String tooltip, boolean inIn_v, boolean v) {
    super(name, tooltip);
    inverted = inIn_v;
    value = v;
  }

  @Override
  public final Editor createEditor(Locale locale) {
    return new BooleanEditor(this, locale);
  }

  public final boolean getInverted() {
    return inverted;
  }

  public final Boolean getBooleanValue() {
    return value;
  }

  /**
   * Fires a change event only when the value really differs, so setting the same value again is
   * silent.
   */
  public final void setBooleanValue(boolean v) {
    final boolean old = value;
    if (old != v) {
      value = v;
      fireChange(getName(), old, v);
    }
  }

  public final JMenuItem createMenuItem(Locale locale) {
    final BooleanSettingMenuItem result = new BooleanSettingMenuItem(this);
    result.setLocale(locale);
    return result;
  }

  /**
   * Sets the underlying value of this gadget
   *
   * @param value type is exactly the type returned by #getValue()
   */
  @Override
  public final void setValue(Object value) {
    // Expects a Boolean: another type throws ClassCastException, and null throws
    // NullPointerException on unboxing.
    setBooleanValue(((Boolean)value).booleanValue());
  }

  /**
   * Returns the underlying value of this gadget
   *
   * @return the underlying value
   */
  @Override
  public final Object getValue() {
    return getBooleanValue();
  }
}
