/*
 * German text table, chosen by ResourceBundle lookup for German locales. It uses the same keys as
 * the base SettingsResourceBundle, which still answers any key not listed here.
 */
package de.torrino.util.settings.swing;

import java.util.ListResourceBundle;

/**
 * Lokalisierte Resourcen
 */

public class SettingsResourceBundle_de extends ListResourceBundle
{
	/**
	 * Rows pair a key with its German text; the three valueName format entries carry exactly the
	 * same values as in the base table.
	 */
	private final static Object[][] contents =
		{
			{ "Ok-NAME[ACTION]", "Ok"},
			{ "Cancel-NAME[ACTION]", "Abbruch"},
			{ "Add-NAME[ACTION]", "Hinzufügen" },
			{ "Delete-NAME[ACTION]", "Löschen" },
			{ "Change-NAME[ACTION]", "Ändern" },
			{ "Up-NAME[ACTION]", "Nach oben" },
			{ "Down-NAME[ACTION]", "Nach unten" },
			{ "tbAdd-NAME[ACTION]", "Hinzufügen" },
			{ "ttAdd-TTT[ACTION]", "URL hinzufügen" },
			{ "tbDelete-NAME[ACTION]", "Löschen" },
			{ "ttDelete-TTT[ACTION]",
					"Selektierte URL löschen" },
			{ "tbChange-NAME[ACTION]", "Ändern" },
			{ "ttChange-TTT[ACTION]",
					"Selektierte URL editieren" },
			{ "tbUp-NAME[ACTION]", "Hoch" },
			{ "ttUp-TTT[ACTION]",
					"Selektierte URL einen Schritt höher schieben" },
			{ "tbDown-NAME[ACTION]", "Runter" },
			{ "ttDown-TTT[ACTION]",
					"Selektierte URL einen Schritt tiefer schieben" },
			{"tiFontUrl", "Font-URL auswählen"},
			{"lbFontUrl-NAME[ACTION]", "Font-URL:"},
			{"btChangeColor-NAME[ACTION]", "Farbe ändern..."},
			{"btFontUrl-NAME[ACTION]", "..."},
			{"btFontUrl-TTT[ACTION]", "Lokales Verzeichnis auswählen"},
			{"ppLookAndFeel-NAME[ACTION]", "Look and Feel"},
			{"ppLookAndFeel-MNEMO[ACTION]", "L"},
			{"ppLookAndFeel-TTT[ACTION]", "Erlaubt es, das generelle Aussehen des Programms auszutauschen"},
			{"valueNameFormat", "%0:"},
			{"valueNameFormatPunctuation", "%0"},
			{"valueNamePunctuation", ":?"},
		};

	/**
	 * Hands ListResourceBundle the shared array from which it builds its key lookup.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}

}
