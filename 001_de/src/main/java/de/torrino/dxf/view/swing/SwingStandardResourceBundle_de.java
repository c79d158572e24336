/*
 * German bundle for the Swing view, picked by the resource lookup for German locales; unlike the
 * base bundle, it also supplies the pick-results and pick-settings tab titles and tooltips.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

public class SwingStandardResourceBundle_de extends ListResourceBundle {
	
	protected Object[][] getContents() {
		return CONTENTS;
	}
	
	/**
	 * Each button key comes in -NAME, -TTT and -MNEMO variants, matching the base bundle's keys.
	 */
	static private Object[][] CONTENTS = {
		{ "tableHeaderProperty", "Eigenschaft" },
		{ "tableHeaderGroups", "Gruppe(n)" },
		{ "tableHeaderValue", "Wert" },
		{ "msgNoPickResults", "Keine Treffer gefunden"},
		{ "tabPickResults", "Treffer" },
		{ "tabPickResultsTooltip", "Die beim letzten Picken gefundenen Elemente" },
		{ "tabPickSettings", "Pick-Einstellungen" },
		{ "tabPickSettingsTooltip", "Einstellungen des Pick-Werkzeugs" },
		{ "PickResult.ButtonOk-NAME", "Schlie\u00dfen" },
		{ "PickResult.ButtonOk-TTT", "Schlie\u00dft diesen Dialog" },
		{ "PickResult.ButtonOk-MNEMO", "S" },
	};
	
}
