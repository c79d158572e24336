/*
 * Holds one string setting, stored under its name in java.util.prefs and edited with a TextEditor;
 * setValue fires a change event only when the value really changes.
 */
package de.torrino.util.settings.swing;

import java.util.Locale;
import java.util.prefs.Preferences;

import unnamed.PersistentBean;

/**
 * Diese Klasse dient dazu, eine String-Einstellung zu implementieren
 *
 * @noinspection UnusedDeclaration
 */
public final class StringPreference extends BaseSetting implements PersistentBean
{
	private String value;

	public StringPreference(String name, String title)
	{
		super(name, title);
	}

	public StringPreference(String name, String title, String defaultValue)
	{
		super(name, title);
		this.value = defaultValue;
	}

	@Override
	public final void load(Preferences prefs)
	{
		// The current value is the fallback, so an absent key keeps it and fires no event.
		setValue(prefs.get(getName(), value));
	}

	@Override
	public final void save(Preferences prefs)
	{
		// A null value removes the key, so the next load falls back to whatever value is held
		// then.
		if (value == null)
		{
			prefs.remove(getName());
		}
		else
		{
			prefs.put(getName(), value);
		}
	}

	@Override
	public final Editor createEditor(Locale lang) { return new TextEditor(this, lang); }

	public final String getValue()
	{
		return value;
	}

	public final void setValue(String v)
	{
		// Null-safe inequality: null to null or equal strings does nothing, while null to "x" or
		// "x" to null fires.
		if (v == null ? value != null : !v.equals(value))
		{
			String old = value;
			value = v;
			fireChange(getName(), old, value);
		}
	}
}
