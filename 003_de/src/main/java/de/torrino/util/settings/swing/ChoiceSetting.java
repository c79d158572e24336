package de.torrino.util.settings.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

import unnamed.CollectionUtils;
import unnamed.LocalizedMenu;
import unnamed.PreferenceValue;

/**
 * ChoiceSetting.java
 * <p/>
 * Preference for selecting one from a collection of other preferences
 */

public class ChoiceSetting extends BaseSetting {

  private final List choices;
  private PreferenceValue selected;
  private ChoiceComparator comparer;
  private final boolean sort;

  /**
   * Creates a new instance of ChoiceSetting
   *
   * @param s_v       actual value
   * @param r_n       resource key for this setting
   * @param r_t       tooltip description
   * @param l_i       list of items
   */
  public ChoiceSetting(PreferenceValue s_v, String r_n, String r_t, PreferenceValue... l_i) {
    // The varargs items become a list, and the setting is unsorted.
    this(s_v, r_n, r_t, CollectionUtils.listOf(l_i));
  }

  /**
   * Creates an unsorted setting
   *
   * @param s_v   actual value
   * @param r_n   resource key for this setting
   * @param r_t   tooltip description
   * @param l_i   list of items
   */
  private ChoiceSetting(final PreferenceValue s_v, final String r_n, final String r_t, final Collection l_i) {
    // Always unsorted. The editor gets sort false from every public constructor.
    this(s_v, false, r_n, r_t, l_i);
  }

  /**
   * Creates a setting
   *
   * @param s_v   actual value
   * @param sort  true if the items should be sorted, false if want not do sort.
   * @param r_n   resource key for this setting
   * @param r_t   tooltip description
   * @param l_i   list of items
   */
  private ChoiceSetting(final PreferenceValue s_v, boolean sort, final String r_n, final String r_t, final Collection l_i) {
    super(r_n, r_t);
    // Copies the items, so later changes to the caller's collection are not seen.
    choices = new ArrayList(l_i);
    // The initial selection is not checked against the choices and fires no event.
    selected = s_v;
    this.sort = sort;
  }

  /**
   * Creates a new instance of ChoiceSetting
   *
   * @param s_v         actual value
   * @param r_n         resource key for this setting
   * @param r_t         tooltip description
   * @param aComparer   comparer
   * @param l_i         list of items
   */
  public ChoiceSetting(final PreferenceValue s_v, final String r_n, final String r_t, final ChoiceComparator aComparer, final Collection l_i) {
    // The comparator is set after delegation; this alone does not turn on sorting in the editor.
    this(s_v, r_n, r_t, l_i);
    comparer = aComparer;
  }

  @Override
  public final Editor createEditor(Locale locale) {
    return new ComboSettingControl(this, sort, locale);
  }

  public final PreferenceValue getSelected() {
    return selected;
  }

  /**
   * Setzt gewählten Eintrag und wirft PropertyChange-Event
   *
   * @param aSelected  der zu setzende Wert
   */
  public final void setSelected(PreferenceValue aSelected) {
    // aSelected must be non-null because equals is called on it. The check uses equals, while the
    // menu items compare by identity.
    if (!aSelected.equals(selected)) {
      PreferenceValue old_selected = selected;
      selected = aSelected;
      fireChange(getName(), old_selected, selected);
    }
  }

  public final List getChoices() {
    // A read-only view backed by the internal list.
    return Collections.unmodifiableList(choices);
  }

  protected final List getChoiceList() {
    return Collections.unmodifiableList(choices);
  }

  final ChoiceComparator getComparator() {
    return comparer;
  }

  /**
   * Each call builds a new menu. The ButtonGroup keeps the radio items mutually exclusive.
   */
  public final JMenuItem createMenuItem(Locale locale) {
    LocalizedMenu m = new LocalizedMenu(getResourceKey());
    final ButtonGroup buttonGroup = new ButtonGroup();
    for (PreferenceValue aChoice : (List<PreferenceValue>)choices) {
      final ChoiceMenuItem choiceMenuItem = new ChoiceMenuItem(this, aChoice, locale);
      m.add(choiceMenuItem);
      buttonGroup.add(choiceMenuItem);
    }
    return m;
  }

  public static ChoiceComparator createComparator() {
    return new ChoiceComparator();
  }

}
