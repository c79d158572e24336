/*
 * English texts for three label keys, under the base name that DxfImageProviderTest registers with
 * I18n.
 */
package de.torrino.dxf.image.test;

import java.util.ListResourceBundle;

public class TestResourceBundle extends ListResourceBundle {
	public Object[][] getContents() {
		return CONTENTS;
	}

	private static Object[][] CONTENTS =
	{
		{ "lbLayers-NAME", "Layers:" },
		{ "lbInvert-NAME", "Invert" },
		{ "lbSelectAll-NAME", "Select All" },
	};

}
