package de.torrino.util.settings.swing;

import java.util.Collection;
import java.util.List;
import java.util.prefs.Preferences;

import unnamed.PersistentSettings;
import unnamed.PreferenceValue;

/**
 * ChoicePreference.java
 * <p/>
 * Preferences for a combination of values
 */

public final class ChoicePreference extends ChoiceSetting implements PersistentSettings {

  /**
   * Creates a new instance of ChoicePreference
   *
   * @param s_v   actual value
   * @param r_n   resource key for this setting
   * @param r_t   tooltip description
   * @param l_i   list of items
   */
  public ChoicePreference(PreferenceValue s_v, String r_n, String r_t, PreferenceValue... l_i) {
    super(s_v, r_n, r_t, l_i);
  }

  /**
   * Creates a new instance of ChoicePreference
   *
   * @param aSelection   actual value
   * @param aKey         resource key for this setting
   * @param aTooltipKey  tooltip description
   * @param aComparer an optional comparer
   * @param aItems   list of items
   */
  public ChoicePreference(PreferenceValue aSelection, final String aKey, final String aTooltipKey,
                          final ChoiceComparator aComparer, final Collection aItems) {
    // The comparator is stored, but the sort flag stays false through the constructor chain.
    super(aSelection, aKey, aTooltipKey, aComparer, aItems);
  }

  @Override
  public final void load(Preferences p) {
    // Selects the first choice that reports itself stored under the property name, so list order
    // decides when several match. If none match, the selection stays.
    for (PreferenceValue choice : (List<PreferenceValue>)getChoiceList()) {
      if (choice.isStored(p, getName())) {
        setSelected(choice);
        break;
      }
    }
  }

  @Override
  public final void save(Preferences p) {
    // The selected value decides the stored format. A null selection throws NullPointerException.
    getSelected().store(p, getName());
  }
}
