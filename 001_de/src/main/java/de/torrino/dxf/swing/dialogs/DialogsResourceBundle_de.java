/*
 * Gives the German texts for the same dialog keys as the default bundle. ResourceBundle.getBundle
 * picks this class for a German locale and chains the default bundle behind it as its parent. Any
 * key left out here therefore still resolves, but shows the English text. The rows keep the same
 * order as the default table, which makes it easy to check the two side by side.
 */
package de.torrino.dxf.swing.dialogs;

import java.util.ListResourceBundle;

/**
 * ResourceBundle for localized DXF-frontend.
 */
public class DialogsResourceBundle_de extends ListResourceBundle {

  /**
   * Returns the shared static table, which ListResourceBundle turns into its lookup on first use.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Keys are identical to those in the default bundle; only the values are translated, for example
   * "Save as PDF" becomes "Speichern als PDF". The footnote still carries the %0 placeholder.
   * Umlauts are written literally, so the source must be compiled with the encoding it is saved
   * in, or these labels come out garbled.
   */
  private static final Object[][] contents = {
    { "Ok-NAME",        		"Ok" },
    { "Cancel-NAME", 		    "Abbruch" },
    { "Add-NAME",               "Hinzufügen" },
    { "Delete-NAME",            "Löschen" },
    { "Change-NAME",            "Ändern" },
    { "Up-NAME",                "Nach oben" },
    { "Down-NAME",              "Nach unten" },
    { "Save as Postscript",     "Ausgeben als PostScript" },
    { "Save as PDF",            "Speichern als PDF" },
    { "Save to file:",          "Sichern in Datei:" },
    { "Select...-NAME",         "Auswählen..." },
    { "Select output file",     "Ausgabedatei auswählen" },
    { "Pipe to command:",       "Ausgeben in Kommando:" },
    { "Select command",         "Kommando auswählen" },
    { "rotate image",           "Bild drehen" },
    { "paint monochrome",       "einfarbig ausgeben" },
    { "Paper format:-NAME",     "Papierformat (*):" },
    { "Format Footnote",        "\n(*) Dies ist das Format, das der Drucker ausgibt. Fast alle Drucker benutzen nur Hochformate!" +
                                "\n     Zum Drehen der Ausgabe benutzen Sie bitte die Option \"%0\"." },
    { "Paper width:-NAME",      "Papierbreite:" },
    { "Paper height:-NAME",     "Papierhöhe:" },
    { "Left margin:-NAME",      "Linker Rand:" },
    { "Right margin:-NAME",     "Rechter Rand:" },
    { "Top margin:-NAME",       "Oberer Rand:" },
    { "Bottom margin:-NAME",    "Unterer Rand:" },
    { "Horizontal alignment:-NAME", "Horizontale Ausrichtung:" },
    { "Vertical alignment:-NAME", "Vertikale Ausrichtung:" },
    { "Left",                   "Links" },
    { "Center",                 "Mittig" },
    { "Right",                  "Rechts" },
    { "Top",                    "Oben" },
    { "Bottom",                 "Unten" },
    { "user defined",           "Benutzerdefiniert" },

    {"Letter/US (portrait)",   "Letter/US (Hochformat)"},
    {"Letter/US (landscape)",  "Letter/US (Querformat)"},
    {"Legal/US (portrait)",    "Legal/US (Hochformat)"},
    {"Legal/US (landscape)",   "Legal/US (Querformat)"},
    {"Executive/US (portrait)", "Executive/US (Hochformat)"},
    {"Executive/US (landscape)", "Executive/US (Querformat)"},
    {"Tabloid/US (portrait)",  "Tabloid/US (Hochformat)"},
    {"Tabloid/US (landscape)", "Tabloid/US (Querformat)"},
    {"A4 (portrait)",          "A4 (Hochformat)"},
    {"A4 (landscape)",         "A4 (Querformat)"},
    {"A3 (portrait)",          "A3 (Hochformat)"},
    {"A3 (landscape)",         "A3 (Querformat)"},
    {"A2 (portrait)",          "A2 (Hochformat)"},
    {"A2 (landscape)",         "A2 (Querformat)"},
    {"A1 (portrait)",          "A1 (Hochformat)"},
    {"A1 (landscape)",         "A1 (Querformat)"},
    {"A0 (portrait)",          "A0 (Hochformat)"},
    {"A0 (landscape)",         "A0 (Querformat)"},

    {"B5 (portrait)",          "B5 (Hochformat)"},
    {"B5 (landscape)",         "B5 (Querformat)"},
    {"B4 (portrait)",          "B4 (Hochformat)"},
    {"B4 (landscape)",         "B4 (Querformat)"},
    {"B3 (portrait)",          "B3 (Hochformat)"},
    {"B3 (landscape)",         "B3 (Querformat)"},
    {"B2 (portrait)",          "B2 (Hochformat)"},
    {"B2 (landscape)",         "B2 (Querformat)"},
    {"B1 (portrait)",          "B1 (Hochformat)"},
    {"B1 (landscape)",         "B1 (Querformat)"},
    {"B0 (portrait)",          "B0 (Hochformat)"},
    {"B0 (landscape)",         "B0 (Querformat)"},
  };
}
