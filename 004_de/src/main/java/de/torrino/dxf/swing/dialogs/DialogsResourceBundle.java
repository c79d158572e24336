/*
 * English texts for the dialogs package, served through ResourceBundle lookup as key/value pairs.
 * Keys ending in "-NAME[ACTION]" map to the label text without that suffix. Other keys, such as
 * the paper format names, are their own English text. Values containing %0 keep that marker for
 * the code that reads the string to replace.
 */
package de.torrino.dxf.swing.dialogs;

import java.util.ListResourceBundle;

/**
 * Base bundle: ResourceBundle.getBundle falls back to it when no locale variant matches, and it is
 * the parent of the _de variant, so any key missing there resolves here.
 */
public class DialogsResourceBundle extends ListResourceBundle
{
	/**
	 * Each row is {key, value}. ListResourceBundle throws NullPointerException for a null key or
	 * value when it builds its lookup. A key listed twice keeps only its later value. Keys must
	 * match those in DialogsResourceBundle_de exactly, including case and the "-NAME[ACTION]"
	 * suffix. The "(*)" in the paper format label points to the "Format Footnote" text, which
	 * starts with a newline.
	 */
	private static final Object[][] resources = {
		{"Ok-NAME[ACTION]", "Ok"},
		{"Cancel-NAME[ACTION]", "Cancel"},
		{"Add-NAME[ACTION]", "Add"},
		{"Delete-NAME[ACTION]", "Delete"},
		{"Change-NAME[ACTION]", "Change"},
		{"Up-NAME[ACTION]", "Move Up"},
		{"Down-NAME[ACTION]", "Move Down"},

		{"Save as Postscript", "Save as Postscript"},
		{"Save as PDF", "Save as PDF"},
		{"Save as SVG", "Save as SVG"},
		{"Save to file:-NAME[ACTION]", "Save to file:"},
		{"Select...-NAME[ACTION]", "Select..."},
		{"Select output file", "Select output file"},
		{"Pipe to command:-NAME[ACTION]", "Pipe to command:"},
		{"Select command", "Select command"},

		{"rotate image-NAME[ACTION]", "rotate image"},
		{"paint monochrome-NAME[ACTION]", "paint monochrome"},
		
		{"Paper format:-NAME[ACTION]", "Paper format (*):"},
		{"Format Footnote",
			"\n(*) This is the format the printer outputs the paper. Nearly all printers will output only portrait formats!\n" +
			"     Use option \"%0\" to rotate your output."},
		{"Paper width:-NAME[ACTION]", "Paper width:"},
		{"Paper height:-NAME[ACTION]", "Paper height:"},
		{"Left margin:-NAME[ACTION]", "Left margin:"},
		{"Right margin:-NAME[ACTION]", "Right margin:"},
		{"Top margin:-NAME[ACTION]", "Top margin:"},
		{"Bottom margin:-NAME[ACTION]", "Bottom margin:"},
		{"Horizontal alignment:-NAME[ACTION]", "Horizontal alignment:"},
		{"Vertical alignment:-NAME[ACTION]", "Vertical alignment:"},
		{"Left", "Left"},
		{"Center", "Center"},
		{"Right", "Right"},
		{"Top", "Top"},
		{"Bottom", "Bottom"},

		{"user defined", "user defined"},

		{"Letter/US (portrait)", "Letter/US (portrait)"},
		{"Letter/US (landscape)", "Letter/US (landscape)"},
		{"Legal/US (portrait)", "Legal/US (portrait)"},
		{"Legal/US (landscape)", "Legal/US (landscape)"},
		{"Executive/US (portrait)", "Executive/US (portrait)"},
		{"Executive/US (landscape)", "Executive/US (landscape)"},
		{"Tabloid/US (portrait)", "Tabloid/US (portrait)"},
		{"Tabloid/US (landscape)", "Tabloid/US (landscape)"},

		{"A4 (portrait)", "A4 (portrait)"},
		{"A4 (landscape)", "A4 (landscape)"},
		{"A3 (portrait)", "A3 (portrait)"},
		{"A3 (landscape)", "A3 (landscape)"},
		{"A2 (portrait)", "A2 (portrait)"},
		{"A2 (landscape)", "A2 (landscape)"},
		{"A1 (portrait)", "A1 (portrait)"},
		{"A1 (landscape)", "A1 (landscape)"},
		{"A0 (portrait)", "A0 (portrait)"},
		{"A0 (landscape)", "A0 (landscape)"},
		
		{"B5 (portrait)", "B5 (portrait)"},
		{"B5 (landscape)", "B5 (landscape)"},
		{"B4 (portrait)", "B4 (portrait)"},
		{"B4 (landscape)", "B4 (landscape)"},
		{"B3 (portrait)", "B3 (portrait)"},
		{"B3 (landscape)", "B3 (landscape)"},
		{"B2 (portrait)", "B2 (portrait)"},
		{"B2 (landscape)", "B2 (landscape)"},
		{"B1 (portrait)", "B1 (portrait)"},
		{"B1 (landscape)", "B1 (landscape)"},
		{"B0 (portrait)", "B0 (portrait)"},
		{"B0 (landscape)", "B0 (landscape)"},
		
		{"errSecurity", "Cannot perform due to security restrictions: %0"},
		{"titleSecurity", "Security Problem"},

	};

	/**
	 * ResourceBundle.getBundle creates the class by reflection, so this public no-argument
	 * constructor must stay.
	 */
	public DialogsResourceBundle()
	{
	}

	/**
	 * Hands out the shared static array itself. ListResourceBundle reads it once, when the first
	 * key is looked up.
	 */
	@Override
	public Object[][] getContents()
	{
		return resources;
	}
}
