package de.torrino.dxf.fonts;

import java.util.prefs.Preferences;

/**
 * Runnable that writes the current font order of the given TrueType access into the given
 * preferences each time it runs.
 */
final class PreferencesSaveTask implements Runnable
  {
  private Preferences preferences;
  private TTFAccess ttfAccess;

  /**
   * Creates the saver with a callback to save support/order
   * @param ttf   the TrueType access whose order is saved
   * @param prefs the preferences to save into
   */
  PreferencesSaveTask(TTFAccess ttf, Preferences prefs)
    {
    this.ttfAccess = ttf;
    preferences = prefs;
    }

  @Override
  public final void run()
    { ttfAccess.saveOrder(preferences); }
  }
