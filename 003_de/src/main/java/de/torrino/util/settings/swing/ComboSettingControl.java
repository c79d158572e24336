package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import unnamed.PreferenceValue;

/**
 * Control for a combo setting.
 */
public final class ComboSettingControl extends LocalizedItem implements PropertyChangeListener
{
  /**
   * The setting that this control is for
   */
  private final ChoiceSetting setting;
  /**
   * The combobox holding the possible choices
   */
  private JComboBox comboBox;

  /**
   * Creates a new ComboSettingControl
   *
   * @param setting        the setting to work on
   * @param immediateApply applies the change as soon as an editor is changed
   * @param locale         the locale for the control
   */
  public ComboSettingControl(ChoiceSetting setting, boolean immediateApply, Locale locale)
  {
    super(setting, locale);
    this.setting = setting;
    // Copied so sorting does not reorder the setting's own choices.
    List list = new ArrayList(setting.getChoices());
    ChoiceComparator cmp = setting.getComparator();
    if(cmp != null)
    {
      // The comparator gets the locale before sorting because the order may depend on it.
      cmp.setLocale(locale);
      Collections.sort(list, cmp);
    }
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    PreferenceValue sel = setting.getSelected();
    // Defaults to the last entry when the selected value is not found; an empty list gives -1 and
    // no selection is set.
    int index = list.size() - 1;
    for(int i = 0; i < list.size(); i++)
    {
      // Identity comparison: only the same instance counts as selected, and an equal but distinct
      // value falls back to the last entry.
      if(list.get(i) == sel)
      {
        index = i;
      }
      // Wrapped so the combo shows the name for this locale through toString.
      model.addElement(new LocalizedItemWrapper((PreferenceValue) list.get(i), locale));
    }
    comboBox = new JComboBox(model);
    if(index >= 0)
    {
      comboBox.setSelectedIndex(index);
    }
    comboBox.setRenderer(new ComboItemRenderer(this, locale));
    // Without immediateApply, changes reach the setting only through apply.
    if(immediateApply)
    {
      comboBox.addItemListener(new ComboItemListener(this));
    }
    setting.addWeakListener(this);
  }

  /**
   * Selects the entry matching the new value of the setting.
   */
  public final void propertyChange(PropertyChangeEvent evt)
  {
    DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
    Object value = evt.getNewValue();
    for(int i = 0; i < model.getSize(); i++)
    {
      LocalizedItemWrapper item = (LocalizedItemWrapper) model.getElementAt(i);
      // Compares unwrapped items with equals; when nothing matches, the selection stays unchanged.
      if(item.getItem().equals(value))
      {
        comboBox.setSelectedIndex(i);
        return;
      }
    }
  }

  /**
   * Returns the control component.
   *
   * @return Returns the control component.
   */
  public final JComponent getComponent()
  {
    return comboBox;
  }

  /**
   * Applies the changes in the control to the setting.
   */
  public final void apply()
  {
    LocalizedItemWrapper selval = (LocalizedItemWrapper) comboBox.getSelectedItem();
    // Unwraps before storing, so the setting never receives the wrapper.
    setting.setSelected(selval.getItem());
  }

  public final void detach()
  {
    // Nothing to do
  }
}
