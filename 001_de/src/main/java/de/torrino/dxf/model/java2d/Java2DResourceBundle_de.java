/*
 * German counterpart of the default warning bundle, with the same three keys; each text again
 * holds a %0 placeholder for one inserted value.
 */
package de.torrino.dxf.model.java2d;

import java.util.ListResourceBundle;

/**
 * Error message bundle
 *
 */

public class Java2DResourceBundle_de extends ListResourceBundle {
	static private Object[][] contents = {
		// Warning texts

		{"warnWarnings", "Es gab %0 Warnung(en)!"},
		{"warnNoFont", "Kann Font %0 nicht finden, nehme stattdessen TXT"},
		{"warnRepairedPolyweb", "Fehlerhafte Anzahl Vertices in POLYLINE ab Zeile %0, versuche Reparatur"},
	};

	public Object[][] getContents() {
		return contents;
	}
}
