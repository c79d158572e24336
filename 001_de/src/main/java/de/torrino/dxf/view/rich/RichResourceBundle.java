/*
 * Maps three label keys to English texts; RichCanvasWithLayers registers it as a resource base for
 * I18n.
 */
package de.torrino.dxf.view.rich;

import java.util.ListResourceBundle;

public class RichResourceBundle extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}

	private static Object[][] contents = {
		{"lbLayers-NAME",	"Layers:"},
		{"lbInvert-NAME",	"Invert"},
		{"lbSelectAll-NAME",	"Select All"},
	};

}
