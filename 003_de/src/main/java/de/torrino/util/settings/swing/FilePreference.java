package de.torrino.util.settings.swing;

import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import unnamed.FileHolder;
import unnamed.PersistentSettings;

/**
 * FilePreference.java
 * <p/>
 * Preferences for a file
 */

public final class FilePreference extends BaseSetting implements FileHolder, PersistentSettings {
  private File file;

  /**
   * Constructor
   *
   * @param name        resource key for this setting
   * @param tooltip  description
   * @param value       file
   */
  public FilePreference(String name, String tooltip, File value) {
    super(name, tooltip);
    file = value;
  }

  /**
   * Reset this Pref (from a stored Preferences set)
   *
   * @param p Preferences that stored this object
   */
  @Override
  public final void load(Preferences p) {
    String s;
    // A missing key leaves the current file as it is. Load never resets the file to null, even
    // after save removed the key.
    if ((s = p.get(getName(), null)) != null)
      setFile(new File(s));
  }

  /**
   * Store this Pref in a Preference object
   *
   * @param p Preferences object to store this object in
   */
  @Override
  public final void save(Preferences p) {
    // A null file removes the key rather than storing an empty path.
    if (file == null) {
      p.remove(getName());
    } else {
      // getPath keeps the path as given, so a relative path is stored relative.
      p.put(getName(), file.getPath());
    }
  }

  /**
   * Create a Swing JComponent for this setting
   *
   * @param locale the locale to use
   * @return GUI control for this setting
   */
  @Override
  public final Editor createEditor(Locale locale) {
    return new FileSettingControl(this, locale);
  }

  /**
   * Returns actual file
   *
   * @return selected file
   */
  @Override
  public final File getFile() {
    return file;
  }

  /**
   * Sets actual file
   *
   * @param aFile selected file
   */
  @Override
  public final void setFile(File aFile) {
    // Null-safe inequality using File.equals; fires only on an actual change.
    if (aFile != null ? !aFile.equals(file) : file != null) {
      File old = file;
      file = aFile;
      fireChange(getName(), old, file);
    }
  }

}
