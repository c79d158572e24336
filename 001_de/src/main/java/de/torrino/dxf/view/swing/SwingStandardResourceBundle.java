/*
 * Spanish base bundle for the Swing view, used when no locale-specific bundle matches; holds the
 * property table headers, the empty-result message and the close button texts.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

public class SwingStandardResourceBundle extends ListResourceBundle {
	
	protected Object[][] getContents() {
		return CONTENTS;
	}
	
	static private Object[][] CONTENTS = {
		{ "tableHeaderProperty", "Propiedades" },
		{ "tableHeaderGroups", "Grupo(s)" },
		{ "tableHeaderValue", "Valor" },
		{ "msgNoPickResults", "No se encontraron resultados"},
		{ "PickResult.ButtonOk-NAME", "Cerrar" },
		{ "PickResult.ButtonOk-TTT", "Cerrar el di\u00e1logo" },
		{ "PickResult.ButtonOk-MNEMO", "C" },
	};
	
}
