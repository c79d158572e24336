/*
 * Supplies the default text table for this package's labels, tooltips, mnemonics and format
 * strings. Keys are a resource key plus a suffix such as -NAME[ACTION], -TTT[ACTION] or
 * -MNEMO[ACTION], the form SettingsItem builds. Locale bundles like the _de and _pt_BR classes are
 * tried first under standard ResourceBundle rules, and keys they do not list fall back to this
 * table.
 */
package de.torrino.util.settings.swing;

import java.util.ListResourceBundle;

public class SettingsResourceBundle extends ListResourceBundle
{
	/**
	 * Each row pairs a key with its text; the tb keys are the ones ListSettingsView hands to its
	 * actions, and Ok, Cancel and the FontUrl keys serve UrlDialog.
	 */
	private final static Object[][] contents =
		{
			{ "Ok-NAME[ACTION]", "Ok"},
			{ "Cancel-NAME[ACTION]", "Cancel"},
			{ "Add-NAME[ACTION]", "Add" },
			{ "Delete-NAME[ACTION]", "Delete" },
			{ "Change-NAME[ACTION]", "Change" },
			{ "Up-NAME[ACTION]", "Move Up" },
			{ "Down-NAME[ACTION]", "Move Down" },
			{ "tbAdd-NAME[ACTION]", "Add" },
			{ "ttAdd-TTT[ACTION]", "Add URL" },
			{ "tbDelete-NAME[ACTION]", "Delete" },
			{ "ttDelete-TTT[ACTION]",
					"Delete selected URL from list" },
			{ "tbChange-NAME[ACTION]", "Edit" },
			{ "ttChange-TTT[ACTION]",
					"Edit selected URL" },
			{ "tbUp-NAME[ACTION]", "Move Up" },
			{ "ttUp-TTT[ACTION]",
					"Move selected URL one step up" },
			{ "tbDown-NAME[ACTION]", "Move Down" },
			{ "ttDownUrl-TTT[ACTION]",
					"Move selected URL one step down" },
			{"tiFontUrl", "Choose Font URL"},
			{"lbFontUrl-NAME[ACTION]", "Font URL:"},
			{"btChangeColor-NAME[ACTION]", "Change Color..."},
			{"btFontUrl-NAME[ACTION]", "..."},
			{"btFontUrl-TTT[ACTION]", "Select local directory"},
			{"ppLookAndFeel-NAME[ACTION]", "Look and Feel"},
			{"ppLookAndFeel-MNEMO[ACTION]", "L"},
			{"ppLookAndFeel-TTT[ACTION]", "Allows to select the look and feel of the complete application"},
			{"valueNameFormat", "%0:"},
			{"valueNameFormatPunctuation", "%0"},
			{"valueNamePunctuation", ":?"},
		};

	/**
	 * Returns the shared array itself, not a copy, so its rows must not be changed.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}

}
