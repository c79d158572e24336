package de.torrino.util.settings.swing;

import java.util.Locale;

import unnamed.ObjectSetting;

/**
 * Editable setting. May or may not have a default value. 
 */
public class ValueSetting extends BaseSetting implements ObjectSetting
{
  protected String value;
  private final boolean readOnly;
  private final int maxLength;

  /**
   * Creates a new instance of ValueSetting
   *
   * @param resourceKey the key to lookup the resource
   * @param iconKey     the key to lookup the icon
   */
  public ValueSetting(String resourceKey, String iconKey)
  {
    // Editable, no initial value, limit of 40 characters.
    this(resourceKey, iconKey, false, null, 40);
  }

  private ValueSetting(String resourceKey, String iconKey, boolean readOnly, String value, int maxLength)
  {
    super(resourceKey, iconKey);
    this.value = value;
    this.readOnly = readOnly;
    this.maxLength = maxLength;
  }

  /**
   * Creates the editor
   *
   * @param locale the locale to use for the editor
   */
  public final Editor createEditor(Locale locale)
  {
    return new TextFieldControl(this, readOnly, locale);
  }

  /**
   * Returns the maximum number of characters the value can contain
   *
   * @return the maximum number of characters
   */
  public final int getMaxLength()
  {
    return maxLength;
  }

  /**
   * Returns the value of this setting
   *
   * @return the value of this setting
   */
  public final String getStringValue()
  {
    return value;
  }

  /**
   * Sets the value of this setting
   *
   * @param v the value to set
   */
  public final void setValue(String v)
  {
    // Null-safe inequality: fires only on a real change, including from or to null.
    if(v != null ? !v.equals(value) : value != null)
    {
      // Old value is captured before assignment so the event carries both the old and the new
      // value.
      String oldValue = value;
      value = v;
      fireChange(getName(), oldValue, v);
    }
  }

  /**
   * Object overload for ObjectSetting; a value that is not a String throws ClassCastException.
   */
  public final void setValue(Object value)
  {
    setValue((String)value);
  }

  public final Object getValue()
  {
    return value;
  }
}
