/*
 * English warning texts, served by key through ListResourceBundle; every entry carries a %0
 * placeholder for one inserted value.
 */
package de.torrino.dxf.model.java2d;

import java.util.ListResourceBundle;

/**
 * Error message bundle
 *
 */

public class Java2DResourceBundle extends ListResourceBundle {
	static private Object[][] contents = {
		// Warning texts

		{"warnWarnings", "There have been %0 warning(s)!"},
		{"warnNoFont", "Cannot find font %0, taking TXT instead"},
		{"warnRepairedPolyweb", "Incorrect number of vertices in POLYLINE starting at line %0, trying repair"},
	};

	public Object[][] getContents() {
		return contents;
	}
}
