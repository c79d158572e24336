/*
 * Orders PreferenceValue choices case-insensitively by their names in the locale given to
 * setLocale; compare casts both arguments, so other types throw ClassCastException.
 */
package de.torrino.util.settings.swing;

import java.util.Comparator;
import java.util.Locale;

import unnamed.PreferenceValue;

/**
 * To compare some choices.
 */
public class ChoiceComparator implements Comparator {

  /**
   * Read on every comparison, so setLocale changes later orderings.
   */
  private Locale locale;

  public void setLocale(final Locale aLocale) {
    locale = aLocale;
  }

  ChoiceComparator() {
  }

  public int compareChoices(final PreferenceValue aFirst, final PreferenceValue aSecond) {
    return aFirst.getName(locale).compareToIgnoreCase(aSecond.getName(locale));
  }

  @Override
  public int compare(final Object aFirst, final Object aSecond) {
    return compareChoices((PreferenceValue)aFirst, (PreferenceValue)aSecond);
  }
}
