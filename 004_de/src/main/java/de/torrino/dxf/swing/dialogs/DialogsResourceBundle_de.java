/*
 * German texts for the same keys as the base DialogsResourceBundle. Each value replaces the
 * English one for German locales. Any key absent here is resolved through the parent chain to the
 * English value. The %0 markers in the footnote and the security message are kept unchanged, so
 * the code filling them in works in both languages.
 */
package de.torrino.dxf.swing.dialogs;

import java.util.ListResourceBundle;

/**
 * The _de suffix makes ResourceBundle.getBundle choose this class for German locales. The base
 * class becomes its parent.
 */
public class DialogsResourceBundle_de extends ListResourceBundle
{
	private static final Object[][] resources = {
		{"Ok-NAME[ACTION]", "Ok"},
		{"Cancel-NAME[ACTION]", "Abbruch"},
		{"Add-NAME[ACTION]", "Hinzufügen"},
		{"Delete-NAME[ACTION]", "Löschen"},
		{"Change-NAME[ACTION]", "Ändern"},
		{"Up-NAME[ACTION]", "Nach oben"},
		{"Down-NAME[ACTION]", "Nach unten"},

		{"Save as Postscript", "Ausgeben als PostScript"},
		{"Save as PDF", "Speichern als PDF"},
		{"Save as SVG", "Speichern als SVG"},
		{"Save to file:-NAME[ACTION]", "Sichern in Datei:"},
		{"Select...-NAME[ACTION]", "Auswählen..."},
		{"Select output file", "Ausgabedatei auswählen"},
		{"Pipe to command:-NAME[ACTION]", "Ausgeben in Kommando:"},
		{"Select command", "Kommando auswählen"},

		{"rotate image-NAME[ACTION]", "Bild drehen"},
		{"paint monochrome-NAME[ACTION]", "einfarbig ausgeben"},
		
		{"Paper format:-NAME[ACTION]", "Papierformat (*):"},
		{"Format Footnote",
			"\n(*) Dies ist das Format, das der Drucker ausgibt. Fast alle Drucker benutzen nur Hochformate!\n" +
			"     Zum Drehen der Ausgabe benutzen Sie bitte die Option \"%0\"."},
		{"Paper width:-NAME[ACTION]", "Papierbreite:"},
		{"Paper height:-NAME[ACTION]", "Papierhöhe:"},
		{"Left margin:-NAME[ACTION]", "Linker Rand:"},
		{"Right margin:-NAME[ACTION]", "Rechter Rand:"},
		{"Top margin:-NAME[ACTION]", "Oberer Rand:"},
		{"Bottom margin:-NAME[ACTION]", "Unterer Rand:"},
		{"Horizontal alignment:-NAME[ACTION]", "Horizontale Ausrichtung:"},
		{"Vertical alignment:-NAME[ACTION]", "Vertikale Ausrichtung:"},
		{"Left", "Links"},
		{"Center", "Mittig"},
		{"Right", "Rechts"},
		{"Top", "Oben"},
		{"Bottom", "Unten"},

		{"user defined", "Benutzerdefiniert"},

		{"Letter/US (portrait)", "Letter/US (Hochformat)"},
		{"Letter/US (landscape)", "Letter/US (Querformat)"},
		{"Legal/US (portrait)", "Legal/US (Hochformat)"},
		{"Legal/US (landscape)", "Legal/US (Querformat)"},
		{"Executive/US (portrait)", "Executive/US (Hochformat)"},
		{"Executive/US (landscape)", "Executive/US (Querformat)"},
		{"Tabloid/US (portrait)", "Tabloid/US (Hochformat)"},
		{"Tabloid/US (landscape)", "Tabloid/US (Querformat)"},

		{"A4 (portrait)", "A4 (Hochformat)"},
		{"A4 (landscape)", "A4 (Querformat)"},
		{"A3 (portrait)", "A3 (Hochformat)"},
		{"A3 (landscape)", "A3 (Querformat)"},
		{"A2 (portrait)", "A2 (Hochformat)"},
		{"A2 (landscape)", "A2 (Querformat)"},
		{"A1 (portrait)", "A1 (Hochformat)"},
		{"A1 (landscape)", "A1 (Querformat)"},
		{"A0 (portrait)", "A0 (Hochformat)"},
		{"A0 (landscape)", "A0 (Querformat)"},
		
		{"B5 (portrait)", "B5 (Hochformat)"},
		{"B5 (landscape)", "B5 (Querformat)"},
		{"B4 (portrait)", "B4 (Hochformat)"},
		{"B4 (landscape)", "B4 (Querformat)"},
		{"B3 (portrait)", "B3 (Hochformat)"},
		{"B3 (landscape)", "B3 (Querformat)"},
		{"B2 (portrait)", "B2 (Hochformat)"},
		{"B2 (landscape)", "B2 (Querformat)"},
		{"B1 (portrait)", "B1 (Hochformat)"},
		{"B1 (landscape)", "B1 (Querformat)"},
		{"B0 (portrait)", "B0 (Hochformat)"},
		{"B0 (landscape)", "B0 (Querformat)"},
		
		{"errSecurity", "Abbruch durch Sicherheitseinschr\u00e4nkung: %0"},
		{"titleSecurity", "Sicherheitsproblem"},
	};

	/**
	 * A public no-argument constructor is needed because the bundle is created by reflection.
	 */
	public DialogsResourceBundle_de()
	{
	}

	/**
	 * Returns the static table; ListResourceBundle loads it into its lookup once, on first use.
	 */
	@Override
	public Object[][] getContents()
	{
		return resources;
	}
}
