/*
 * German texts for the same keys; the _de suffix makes this the German-locale variant.
 */
package de.torrino.dxf.image.test;

import java.util.ListResourceBundle;

public class TestResourceBundle_de extends ListResourceBundle {
	public Object[][] getContents() {
		return CONTENTS;
	}

	private static Object[][] CONTENTS =
	{
		{ "lbLayers-NAME", "Layer:" },
		{ "lbInvert-NAME", "Invertieren" },
		{ "lbSelectAll-NAME", "Alle ausw\u00E4hlen" },
	};

}
