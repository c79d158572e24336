/*
 * Holds the default English texts for the output and list dialogs, looked up by key through the
 * standard ListResourceBundle mechanism. Most keys are the English text itself, so the key already
 * reads as the label it stands for. Keys ending in -NAME map to a label instead; for example,
 * "Paper format:-NAME" becomes "Paper format (*):", whose asterisk refers to the "Format Footnote"
 * entry. The paper format entries come in portrait and landscape pairs for four US sizes, A0 to A4
 * and B0 to B5.
 */
package de.torrino.dxf.swing.dialogs;

import java.util.ListResourceBundle;

/**
 * ResourceBundle for localized DXF-frontend.
 */
public class DialogsResourceBundle extends ListResourceBundle {

  /**
   * Returns the shared static table; ListResourceBundle builds its key lookup from it on first
   * use, so later changes to the array would not be seen.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is {key, value}, and keys must be unique. The localized bundles must use the same
   * keys, because a key missing from a localized table falls back to this one. "Format Footnote"
   * keeps a %0 placeholder, which every translation has to carry over unchanged.
   */
  private static final Object[][] contents = {
    { "Ok-NAME",        		"Ok" },
    { "Cancel-NAME", 		    "Cancel" },
    { "Add-NAME",               "Add" },
    { "Delete-NAME",            "Delete" },
    { "Change-NAME",            "Change" },
    { "Up-NAME",                "Move Up" },
    { "Down-NAME",              "Move Down" },
    { "Save as Postscript",     "Save as Postscript" },
    { "Save as PDF",            "Save as PDF" },
    { "Save to file:",          "Save to file:" },
    { "Select...-NAME",         "Select..." },
    { "Select output file",     "Select output file" },
    { "Pipe to command:",       "Pipe to command:" },
    { "Select command",         "Select command" },
    { "rotate image",           "rotate image" },
    { "paint monochrome",       "paint monochrome" },
    { "Paper format:-NAME",     "Paper format (*):" },
    { "Format Footnote",        "\n(*) This is the format the printer outputs the paper. Nearly all printers will output only portrait formats!" +
                                "\n     Use option \"%0\" to rotate your output." },
    { "Paper width:-NAME",      "Paper width:" },
    { "Paper height:-NAME",     "Paper height:" },
    { "Left margin:-NAME",      "Left margin:" },
    { "Right margin:-NAME",     "Right margin:" },
    { "Top margin:-NAME",       "Top margin:" },
    { "Bottom margin:-NAME",    "Bottom margin:" },
    { "Horizontal alignment:-NAME", "Horizontal alignment:" },
    { "Vertical alignment:-NAME", "Vertical alignment:" },
    { "Left",                   "Left" },
    { "Center",                 "Center" },
    { "Right",                  "Right" },
    { "Top",                    "Top" },
    { "Bottom",                 "Bottom" },
    { "user defined",           "user defined" },

    {"Letter/US (portrait)",   "Letter/US (portrait)"},
    {"Letter/US (landscape)",  "Letter/US (landscape)"},
    {"Legal/US (portrait)",    "Legal/US (portrait)"},
    {"Legal/US (landscape)",   "Legal/US (landscape)"},
    {"Executive/US (portrait)", "Executive/US (portrait)"},
    {"Executive/US (landscape)", "Executive/US (landscape)"},
    {"Tabloid/US (portrait)",  "Tabloid/US (portrait)"},
    {"Tabloid/US (landscape)", "Tabloid/US (landscape)"},
    {"A4 (portrait)",          "A4 (portrait)"},
    {"A4 (landscape)",         "A4 (landscape)"},
    {"A3 (portrait)",          "A3 (portrait)"},
    {"A3 (landscape)",         "A3 (landscape)"},
    {"A2 (portrait)",          "A2 (portrait)"},
    {"A2 (landscape)",         "A2 (landscape)"},
    {"A1 (portrait)",          "A1 (portrait)"},
    {"A1 (landscape)",         "A1 (landscape)"},
    {"A0 (portrait)",          "A0 (portrait)"},
    {"A0 (landscape)",         "A0 (landscape)"},

    {"B5 (portrait)",          "B5 (portrait)"},
    {"B5 (landscape)",         "B5 (landscape)"},
    {"B4 (portrait)",          "B4 (portrait)"},
    {"B4 (landscape)",         "B4 (landscape)"},
    {"B3 (portrait)",          "B3 (portrait)"},
    {"B3 (landscape)",         "B3 (landscape)"},
    {"B2 (portrait)",          "B2 (portrait)"},
    {"B2 (landscape)",         "B2 (landscape)"},
    {"B1 (portrait)",          "B1 (portrait)"},
    {"B1 (landscape)",         "B1 (landscape)"},
    {"B0 (portrait)",          "B0 (portrait)"},
    {"B0 (landscape)",         "B0 (landscape)"},
  };
}
