/*
 * Gives editors a label and tooltip looked up from resources by a setting's key plus a fixed
 * suffix, e.g. key tbAdd reads tbAdd-NAME[ACTION] and tbAdd-TTT[ACTION].
 */
package de.torrino.util.settings.swing;

import java.util.Locale;

import unnamed.ResourceLookup;
import de.torrino.i18n.I18n;

/**
 * Basis für Editoren, deren Name und Tooltip aus den Resourcen kommen
 *
 */

abstract class SettingsItem implements Editor
{
	/**
	 * Runs once when the class loads, so the bundle base is registered before any constructor
	 * looks up text.
	 */
	static
	{
		I18n.addAppResourceBase("de.torrino.util.settings.swing.SettingsResourceBundle");
	}
	private final String name;
	private final String tooltip;

	protected SettingsItem(String key, Locale lang)
	{
		name = ResourceLookup.getLocalizedString(key + "-NAME[ACTION]", lang);
		tooltip = ResourceLookup.getLocalizedString(key + "-TTT[ACTION]", lang);
		ResourceLookup.getLocalizedString(key + "-DESCR[ACTION]", lang);
	}

	protected SettingsItem(BaseSetting setting, Locale lang)
	{
		this(setting.getResourceKey(), lang);
	}

	@Override
	public String getLabel()
	{
		return name;
	}

	@Override
	public String getBorderTitle()
	{
		return null;
	}

	@Override
	public String getToolTip()
	{
		return tooltip;
	}
}
